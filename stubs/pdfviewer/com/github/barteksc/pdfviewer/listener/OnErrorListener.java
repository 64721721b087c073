/* Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer.listener.OnErrorListener), written for this
   project from its callers. */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    /** Called on the main thread when the document cannot be opened. */
    void onError(Throwable t);
}
