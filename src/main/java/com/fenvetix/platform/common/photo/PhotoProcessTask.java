package com.fenvetix.platform.common.photo;

import com.fenvetix.foundation.util.StringUtils;

/**
 * Runs off the main thread after a photo was taken without cropping. With JSON params, each size
 * the params name ("normal", "thumbnail", as "WIDTHxHEIGHT") is saved and recorded; without them
 * the photo is compressed in place and a thumbnail is encoded. The result is then delivered on the
 * main thread through the activity's handler.
 */
class PhotoProcessTask implements Runnable {

    final TakeCaptureActivity activity;

    PhotoProcessTask(TakeCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (StringUtils.isNotEmpty(activity.params)) {
                String[] types = {"normal", "thumbnail"};
                for (String type : types) {
                    int[] size = TakeCaptureActivity.readSizeParam(activity, type);
                    if (size[0] > 0 && size[1] > 0) {
                        TakeCaptureActivity.saveScaledPhoto(activity, type, size[0], size[1]);
                    }
                }
            } else {
                TakeCaptureActivity.compressInPlace(activity.filePath);
                TakeCaptureActivity.encodeThumbnail(activity, activity.filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.handler.sendEmptyMessage(0);
    }
}
