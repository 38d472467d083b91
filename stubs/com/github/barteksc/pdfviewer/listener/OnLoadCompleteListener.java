// Stand-in for the PDF viewer library's load listener (not served here), under the member name the
// app's code calls: told the page count once a document is loaded.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void a(int nbPages);
}
