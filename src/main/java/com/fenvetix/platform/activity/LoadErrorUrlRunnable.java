package com.fenvetix.platform.activity;

import android.app.Activity;

/**
 * Loads the screen's error page after the page it asked for failed.
 */
public class LoadErrorUrlRunnable implements Runnable {
    public final CordovaActivity activity;
    public final Activity context;
    public final String errorUrl;

    public LoadErrorUrlRunnable(CordovaActivity activity, Activity context, String errorUrl) {
        this.activity = activity;
        this.context = context;
        this.errorUrl = errorUrl;
    }

    @Override
    public void run() {
        CordovaActivity.dismissLoadingDialog();
        activity.webView.loadUrl(errorUrl);
    }
}
