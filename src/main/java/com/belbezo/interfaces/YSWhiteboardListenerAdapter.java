/*
 * Empty-bodied implementation of all nine YSWhiteboardListener methods, so a subclass overrides
 * only the events it needs and ignores the rest.
 */
package com.belbezo.interfaces;

import com.belbezo.bean.ShowPageBean;

public class YSWhiteboardListenerAdapter implements YSWhiteboardListener {

    @Override
    public void windowFocus(ShowPageBean showPageBean) {

    }

    @Override
    public void setFullScreen(String fileid, boolean isFull) {

    }

    @Override
    public void closeWindow(String fileId, String itemId) {

    }

    /**
     * The two scaleView overloads are separate methods; overriding one leaves the other an empty
     * call.
     */
    @Override
    public void scaleView(float scale) {

    }

    @Override
    public void scaleView(boolean isZoomOut) {

    }

    @Override
    public void pageTurn(boolean isTurnNext) {

    }

    @Override
    public void onWindowLarge() {

    }

    @Override
    public void resetMaxWindow() {

    }

    @Override
    public void isCreateFinish(String itemId) {

    }
}
