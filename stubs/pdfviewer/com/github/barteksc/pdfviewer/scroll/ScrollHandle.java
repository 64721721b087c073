/* Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer.scroll.ScrollHandle): the page
   indicator a PDFView moves along its edge, written for this project from its callers. */
package com.github.barteksc.pdfviewer.scroll;

import com.github.barteksc.pdfviewer.PDFView;

public interface ScrollHandle {
    /** Moves the handle; position runs from 0 (document start) to 1 (document end). */
    void setScroll(float position);

    /** Adds the handle to pdfView; called once the document is open. */
    void setupLayout(PDFView pdfView);

    /** Removes the handle from its PDFView. */
    void destroyLayout();

    /** Shows the one-based number of the current page. */
    void setPageNum(int pageNum);

    boolean shown();

    void show();

    void hide();

    /** Hides the handle after a short delay unless it is moved again. */
    void hideDelayed();
}
