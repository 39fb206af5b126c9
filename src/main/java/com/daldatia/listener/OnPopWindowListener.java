package com.daldatia.listener;

/**
 * Told when one of the room's popups closes. which: 1 file library, 2 roster, 3 toolbox,
 * 4 class controller, 5 chat.
 */
public interface OnPopWindowListener {
    /**
     * Implementers tell the popups apart by which alone, so each code must stay distinct.
     */
    void onPopWindowDiss(int which);
}
