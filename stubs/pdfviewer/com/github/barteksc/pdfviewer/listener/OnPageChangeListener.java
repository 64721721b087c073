/* Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer.listener.OnPageChangeListener), written for this
   project from its callers. */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    /** Called on the main thread when the current page (zero-based) changes. */
    void onPageChanged(int page, int pageCount);
}
