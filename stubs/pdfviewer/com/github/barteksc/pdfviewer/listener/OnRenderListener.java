/* Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer.listener.OnRenderListener), written for this
   project from its callers. */
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    /** Called on the main thread once, when the first page bitmap has been drawn. */
    void onInitiallyRendered(int nbPages);
}
