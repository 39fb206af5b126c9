/*
 * Callback for whiteboard full-screen, zoom, window enlargement and room document change events.
 */
package com.belbezo.interfaces;

public interface IWBStateCallBack {

    void onWhiteBoardFullScreen(String isFull, boolean isAllFull);

    void onWhiteBoradZoom(boolean isZoomOut);

    void onWindowlarge();

    void onRoomDocChange();
}
