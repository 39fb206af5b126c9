/*
 * PDFView calls it on the UI thread before the page bitmap is shown.
 */
package com.belbezo.pdfview.listener;

/** 文档打开后回调，参数为总页数 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
