package app.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.fenvetix.android.scanner.zxing.ViewfinderView;

import app.scan.camera.CameraManager;

import java.util.Collection;
import java.util.Map;

/**
 * Runs on the scan screen's thread. It starts the decode thread and the preview, feeds preview
 * frames to the decode thread (500000) and takes its replies: 200000 a decoded result, handed to
 * the screen; 300000 no code, so the next frame is requested. 100000 restarts scanning.
 */
public final class DecodeHandler extends Handler {
    public static final int RESTART_PREVIEW = 100000;
    public static final int DECODE_SUCCEEDED = 200000;
    public static final int DECODE_FAILED = 300000;
    public static final int DECODE = 500000;
    public static final int QUIT = 600000;

    private enum State { PREVIEW, SUCCESS, DONE }

    private final CaptureView host;
    private final DecodeThread decodeThread;
    private final CameraManager cameraManager;
    private State state;

    public DecodeHandler(CaptureView host, Collection<BarcodeFormat> formats,
            Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.host = host;
        final ViewfinderView viewfinderView = host.getViewfinderView();
        decodeThread = new DecodeThread(host, formats, baseHints, characterSet, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                if (viewfinderView != null) {
                    viewfinderView.addPossibleResultPoint(point);
                }
            }
        });
        decodeThread.start();
        state = State.SUCCESS;
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        restartScan();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case RESTART_PREVIEW:
                restartScan();
                break;
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                Bitmap barcode = null;
                float scaleFactor = 1.0f;
                if (bundle != null) {
                    byte[] compressed = bundle.getByteArray("barcode_bitmap");
                    if (compressed != null) {
                        barcode = BitmapFactory.decodeByteArray(compressed, 0, compressed.length);
                    }
                    scaleFactor = bundle.getFloat("barcode_scaled_factor", 1.0f);
                }
                host.handleDecode((Result) message.obj, barcode, scaleFactor);
                break;
            case DECODE_FAILED:
                state = State.PREVIEW;
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
            default:
                break;
        }
    }

    /** Stops decoding: the preview stops and the decode thread quits. */
    public void stop() {
        state = State.DONE;
        cameraManager.stopPreview();
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // fall through
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    /** After a result (or at start), asks for the next preview frame to decode. */
    public void restartScan() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
            ViewfinderView viewfinderView = host.getViewfinderView();
            if (viewfinderView != null) {
                viewfinderView.invalidate();
            }
        }
    }
}
