package com.fenvetix.platform.common.photo;

import android.graphics.Bitmap;

/** Saves the bitmap the crop screen returned, off the main thread, then delivers the result. */
class CropSaveTask implements Runnable {

    final TakeCaptureActivity activity;
    final Bitmap bitmap;

    CropSaveTask(TakeCaptureActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            TakeCaptureActivity.saveCroppedBitmap(activity, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.handler.sendEmptyMessage(0);
    }
}
