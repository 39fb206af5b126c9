/*
 * Listener for whiteboard window events: focus, full screen, close, scaling, page turns,
 * enlargement, maximum reset and creation finished.
 */
package com.belbezo.interfaces;

import com.belbezo.bean.ShowPageBean;

public interface YSWhiteboardListener {

    void windowFocus(ShowPageBean showPageBean);

    void setFullScreen(String fileid, boolean isFull);

    void closeWindow(String fileId, String itemId);

    /**
     * Overloaded: a float scale factor versus a zoom direction flag.
     */
    void scaleView(float scale);

    void scaleView(boolean isZoomOut);

    void pageTurn(boolean isTurnNext);

    void onWindowLarge();

    void resetMaxWindow();

    void isCreateFinish(String itemId);

}
