/*
 * Keeps one lazily created shared instance: getInstance builds it under the class lock, and
 * resetInstance drops it so the next call builds a new one.
 */
package com.daldatia.utils;

/**
 * 翻译，房间内共用一个实例，退出房间时重置
 */
public class Translate {
    private static Translate mInstance = null;

    public static Translate getInstance() {
        synchronized (Translate.class) {
            if (mInstance == null) {
                mInstance = new Translate();
            }
            return mInstance;
        }
    }

    public void resetInstance() {
        mInstance = null;
    }
}
