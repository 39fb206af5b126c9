/*
 * Lazily created singleton with no state; resetInstance drops it, so the next getInstance builds a
 * new one.
 */
package com.daldatia.manage;

/**
 * 房间检测，房间内共用一个实例，退出房间时重置
 */
public class RoomCheck {
    private static RoomCheck mInstance = null;

    public static RoomCheck getInstance() {
        synchronized (RoomCheck.class) {
            if (mInstance == null) {
                mInstance = new RoomCheck();
            }
            return mInstance;
        }
    }

    public void resetInstance() {
        mInstance = null;
    }
}
