package com.daldatia.interfaces;

/**
 * Result of entering a room: 0 on success, otherwise the room server's or the SDK's code.
 */
public interface JoinRoomCallBack {
    /**
     * RoomClient calls this on the main thread. When code is 0, the room screen has already been
     * opened.
     */
    void callBack(int code);
}
