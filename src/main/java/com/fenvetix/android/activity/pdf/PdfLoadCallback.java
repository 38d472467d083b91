/*
 * Handles the result of the download started by PDFActivity.loadPdf. On success it hides the
 * placeholder, builds a viewer configuration for the downloaded file and sets several of its
 * options together with the activity's two listeners. It then copies every option onto the viewer
 * and starts loading. On failure it shows an error text and makes the placeholder clickable, so
 * that a tap sends a fresh request through RetryClickListener.
 */
package com.fenvetix.android.activity.pdf;

import android.graphics.Paint;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;

import app.http.HttpResponse;
import app.http.callback.FileCallback;

import java.io.File;

public class PdfLoadCallback extends FileCallback {

    public final PDFActivity activity;
    public final String url;

    public PdfLoadCallback(PDFActivity activity, File dest, String url) {
        super(dest);
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onSuccess(Object user, HttpResponse response) {
        // The cast assumes FileCallback passes the downloaded file as the user object.
        File pdfFile = (File)user;
        // The placeholder is hidden only here, so after a failure it stays visible with the error
        // text.
        activity.textView.setVisibility(View.GONE);
        activity.pdfView.g();
        PDFView.c_2 configurator = activity.pdfView.a(pdfFile);

        configurator.g = 1;
        configurator.c = true;
        configurator.i = true;
        // The activity's listeners are stored on the configuration and passed to the viewer in the
        // calls below.
        configurator.e = activity.pageListener;
        configurator.f = activity.pageChangeListener;

        // apply the configured options to the viewer and load the downloaded file
        configurator.this$0.g();
        PDFView.a(configurator.this$0);
        PDFView.a(configurator.this$0, configurator.f);
        configurator.this$0.c(configurator.c);
        configurator.this$0.b(configurator.d);
        PDFView.a(configurator.this$0, configurator.g);
        PDFView.a(configurator.this$0, configurator.h);
        configurator.this$0.setSwipeVertical(configurator.i);
        configurator.this$0.setShowPageWithAnimation(configurator.j);
        configurator.this$0.a(configurator.k);
        PDFView pdfView = configurator.this$0;
        pdfView.f_4.h = configurator.i;
        // A fresh Paint replaces any Paint left from an earlier successful load.
        pdfView.E = new Paint();
        PDFView.b(configurator.this$0).setColor(configurator.l);
        PDFView.b(configurator.this$0).setAlpha(configurator.m);
        // Which load overload is called depends on whether the configuration holds an int array;
        // when it is null, the shorter form is used.
        int[] arr = configurator.b;
        if(arr != null) {
            configurator.this$0.a(configurator.a,
                    configurator.n, configurator.e,
                    null, arr);
        } else {
            configurator.this$0.a(configurator.a,
                    configurator.n, configurator.e, null);
        }
    }

    @Override
    public void onError(HttpResponse response, Throwable error) {
        // Reuses the placeholder to show a load-failure message.
        activity.textView.setText("加载失败，请重试！");
        // Each failure installs a new listener tied to this callback, so a tap retries with this
        // callback's url.
        activity.textView.setOnClickListener(new RetryClickListener(PdfLoadCallback.this));

    }
}
