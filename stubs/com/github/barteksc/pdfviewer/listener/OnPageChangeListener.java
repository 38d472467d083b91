// Stand-in for the PDF viewer library's page listener (not served here), under the member name the
// app's code calls: told the page shown and the page count.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void a(int page, int pageCount);
}
