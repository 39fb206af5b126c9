/*
 * Callback through which the viewer reports the total page count after its first draw.
 */
package com.belbezo.pdfview.listener;

/** 第一次画出页面后回调，参数为总页数 */
public interface OnRenderListener {
    void onInitiallyRendered(int nbPages);
}
