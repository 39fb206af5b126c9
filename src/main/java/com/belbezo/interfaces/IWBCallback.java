/*
 * Callback for document info strings, page load completion and the end of preloading.
 */
package com.belbezo.interfaces;

public interface IWBCallback {
    void onDocumentInfo(final String documentInfo);
    void onPageFinished();
    void documentPreloadingEnd();
}
