// Stands in for AndroidPdfViewer's com.github.barteksc.pdfviewer.listener.OnPageChangeListener.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    /**
     * @param page 0-based
     */
    void onPageChanged(int page, int pageCount);
}
