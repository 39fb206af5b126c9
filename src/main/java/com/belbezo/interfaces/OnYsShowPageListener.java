/*
 * Listener for page display events: switching documents, updating paint data, exiting full screen,
 * closing or recycling the blackboard, and refreshing page images or PDF size.
 */
package com.belbezo.interfaces;

import android.graphics.Bitmap;

import com.belbezo.bean.ShowPageBean;
import com.belbezo.bean.TL_PadAction;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：显示页面监听
 */
public interface OnYsShowPageListener {

    /**
     * The map holds lists of pad actions keyed by string; isOldDoc tells a previously shown
     * document from a new one.
     */
    void switchFile(ShowPageBean document, HashMap<String, ArrayList<TL_PadAction>> mData, boolean isOldDoc);

    /**
     * Same map shape as in switchFile, here scoped by file and page ids.
     */
    void updatePaintData(String fileid, String pageid, HashMap<String, ArrayList<TL_PadAction>> mData);

    void exitFullScreen(boolean isShow, String isfull);

    void closeBlackboard();

    void refreshImage(ShowPageBean bean, Bitmap bitmap);

    void setPdfPathForSize(File file, String urlStr, ShowPageBean bean);

    void recycleBlackboard();
}
