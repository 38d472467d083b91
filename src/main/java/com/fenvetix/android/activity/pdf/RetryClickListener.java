/*
 * Retries the PDF download when tapped, passing the failed callback's URL and the activity's
 * current cache file to loadPdf.
 */
package com.fenvetix.android.activity.pdf;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {

    public final PdfLoadCallback callback;

    public RetryClickListener(PdfLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        PDFActivity activity = callback.activity;
        activity.loadPdf(callback.url, activity.pdfFile);
    }
}
