/*
 * Reports whether the running Android release is at least KitKat or Lollipop by comparing
 * Build.VERSION.SDK_INT.
 */
package com.daldatia.utils;

import android.os.Build;

/**
 * 系统版本判断
 */
public class VersionUtil {
    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
