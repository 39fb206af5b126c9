/*
 * Callback for removal from the room and for the class start and end times.
 */
package com.daldatia.interfaces;

public interface RoomNotify {
    void onKickOut(int reason);
    void onClassBegin(int startTime);
    void onClassDismiss(int endTime);
}
