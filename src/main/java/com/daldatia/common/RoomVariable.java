package com.daldatia.common;

/**
 * The room server of the current room (set by RoomClient from the join params) and the kick-out
 * reasons passed to RoomNotify.onKickOut.
 */
public class RoomVariable {
    private static RoomVariable mInstance = null;

    /**
     * Static fields shared by the whole process; the singleton object holds no state of its own.
     */
    public static String protocol = "https://";
    public static String host = "";
    public static int port = 443;
    /** Playback path; empty for a live room, so chat tips use the local clock. */
    public static String path = "";

    /** Kicked out by the teacher (chairman). */
    public static final int Kickout_ChairmanKickout = 0;
    /** Kicked out because the same user entered the room again elsewhere. */
    public static final int Kickout_Repeat = 1;

    public static RoomVariable getInstance() {
        synchronized (RoomVariable.class) {
            if (mInstance == null) {
                mInstance = new RoomVariable();
            }
            return mInstance;
        }
    }

    /**
     * Restores the defaults: host empty, port 443 and path empty. protocol and the kick-out codes
     * are left alone.
     */
    public void resetRoomVariable() {
        host = "";
        port = 443;
        path = "";
    }

    public void resetInstance() {
        mInstance = null;
    }
}
