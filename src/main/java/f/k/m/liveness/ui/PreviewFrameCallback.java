/*
 * Camera preview callback that passes each frame to FaceOverlapFragment.processFrame while
 * previewEnabled is true, and logs and drops frames whose data is null or empty.
 */
package f.k.m.liveness.ui;

import android.hardware.Camera;

import app.liveness.util.DebugLog;

public class PreviewFrameCallback implements Camera.PreviewCallback {

    public final FaceOverlapFragment fragment;

    public PreviewFrameCallback(final FaceOverlapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        // Frames that arrive while preview is disabled are dropped without logging.
        if (this.fragment.previewEnabled) {
            if (data == null || data.length == 0) {
                DebugLog.logError("FaceOverlapFragment", "onPreviewFrame方法中参数 data 为空。");
                return;
            }

            this.fragment.processFrame(data);
        }
    }

}
