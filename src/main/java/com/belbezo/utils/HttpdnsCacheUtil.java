/*
 * A single static, non-volatile boolean shared across the whole process.
 */
package com.belbezo.utils;

/** 网络切换标记，由NetChangeReceiver置位 */
public class HttpdnsCacheUtil {

    public static boolean isNetChange = false;
}
