/*
 * PDFView posts it on the UI thread with whatever Throwable stopped a load.
 */
package com.belbezo.pdfview.listener;

/** 打开或绘制失败时回调 */
public interface OnErrorListener {
    void onError(Throwable t);
}
