/*
 * Single callback that passes an integer action type with an untyped payload.
 */
package com.belbezo.interfaces;

public interface FaceShareControl {
    void SendActions(int type, Object object);
}
