package app.scan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.fenvetix.android.scanner.zxing.ViewfinderView;

import app.scan.camera.CameraManager;

/**
 * The scan screen as seen by the decode classes: its camera, its viewfinder, the handler that
 * receives decode replies, and the place a decoded result is handed to.
 */
public interface CaptureView {
    Activity getActivity();

    CameraManager getCameraManager();

    ViewfinderView getViewfinderView();

    Handler getHandler();

    void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor);
}
