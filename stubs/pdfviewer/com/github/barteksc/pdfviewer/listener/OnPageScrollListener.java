/* Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer.listener.OnPageScrollListener), written for this
   project from its callers. */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
    /** Called on the main thread on every move; positionOffset is 0 at the start of the document and 1 at its end. */
    void onPageScrolled(int page, float positionOffset);
}
