package com.fenvetix.platform.common.photo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Delivers TakeCaptureActivity's result on the main thread once a processing task has finished. */
class CaptureHandler extends Handler {

    final TakeCaptureActivity activity;

    CaptureHandler(TakeCaptureActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        TakeCaptureActivity.deliverResult(activity);
    }
}
