/* Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener), written for this
   project from its callers. */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    /** Called on the main thread once the document is open, before the first page change. */
    void loadComplete(int nbPages);
}
