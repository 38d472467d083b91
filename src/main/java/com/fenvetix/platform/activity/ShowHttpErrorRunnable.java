package com.fenvetix.platform.activity;

import android.app.Activity;

import com.fenvetix.library.util.ToastUtil;

/**
 * Shows the message of a failed request that the page reported ("showHttpErrorMsg").
 */
public class ShowHttpErrorRunnable implements Runnable {
    public final CordovaActivity activity;
    public final Activity context;
    public final Object message;

    public ShowHttpErrorRunnable(CordovaActivity activity, Activity context, Object message) {
        this.activity = activity;
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        CordovaActivity.dismissLoadingDialog();
        if (message != null) {
            ToastUtil.show(context, String.valueOf(message));
        }
    }
}
