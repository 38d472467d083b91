// Stand-in for the PDF viewer library's error listener (not served here): told why a document
// could not be loaded.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void a(Throwable t);
}
