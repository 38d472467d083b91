/*
 * Runs the liveness detector for the capture fragments. It owns the LivenessDetector, a one-thread
 * executor that saves frames, and a set of step types already triggered, so each step is saved
 * once until its type is removed again. Results go to the main thread as ResultRunnable or
 * StepCompleteRunnable, and only while a listener is set. On construction it passes the Liveness
 * folder on external storage to AppUtils.deleteFileAfterRename.
 */
package f.k.m.liveness.detect;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.sensetime.stlivenesslibrary.LivenessDetector;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.bill.util.AppUtils;
import app.liveness.util.DebugLog;

public class LivenessDetectorManager {

    public interface DetectionListener {
    }

    public final String tag = LivenessDetectorManager.class.getSimpleName();
    public DetectionListener listener;
    public static int DEFAULT_WIDTH = 150;
    /**
     * Target size passed to decodeScaledImage when building the Base64 preview of a saved frame.
     */
    public static int DEFAULT_HEIGHT = 100;
    public LivenessDetector detector;
    /**
     * Best blink frame and its score; the score starts at -1, so the first scored blink frame
     * always replaces it.
     */
    public byte[] bestFrame = null;
    public float bestBlinkScore = -1f;

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Context context;
    /**
     * Synchronized because the save thread removes types while the frame-processing thread checks
     * and adds them.
     */
    public Set<Integer> triggeredTypes = Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * A single thread, so save tasks run one at a time in the order they were submitted.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);

    public LivenessDetectorManager(Context context) {
        this.context = context;
        if (this.context != null) {
            // The detector is only built when there is a context; FaceOverlapFragment builds it
            // later if it is still null.
            detector = new LivenessDetector(this.context);
            detector.createHandleOrNot();
        }

        String livenessPath = String.format("%s%s%s", Environment.getExternalStorageDirectory().getAbsoluteFile(), File.separator, "Liveness");
        if (livenessPath != null && !livenessPath.equals("")) {
            File livenessFile = new File(livenessPath);
            AppUtils.deleteFileAfterRename(livenessFile);
        }
    }

    /**
     * Posted to the main looper because ResultRunnable works on the activity's views and player.
     */
    public final void dispatchResult(int livenessType) {
        if (listener != null) {
            mainHandler.post(new ResultRunnable(LivenessDetectorManager.this, livenessType));
        }

    }

    public class SaveFrameTask implements Runnable {
        public CapturedFrame frame;

        public int liveType = 0;

        public SaveFrameTask(CapturedFrame frame, int liveType) {
            this.frame = frame;
            this.liveType = liveType;
            DebugLog.logError(tag, "FileHandleRunnabel---liveType==" + liveType);
        }

        @Override
        public void run() {
            try {
                byte[] jpegData = AppUtils.convertNv21ToJpeg(frame.imageData, frame.getImageWidth(), frame.getImageHeight());
                boolean isSavedSuccess = AppUtils.saveBytesToSdCard(jpegData, frame.imagePath);
                DebugLog.logError(tag, "------isSavedSuccess=" + isSavedSuccess);
                // Type 5 dispatches a result and frees the type so it can be triggered again.
                if (liveType == 5) {
                    dispatchResult(liveType);
                    triggeredTypes.remove(liveType);
                }
                // A failed blink save frees type 1 so a later frame can retry; every other case
                // goes on to build the Base64 preview.
                if (liveType == 1
                        && !isSavedSuccess) {
                    triggeredTypes.remove(liveType);
                } else {
                    // imagePath is relative, so the storage root is prefixed, e.g.
                    // "Liveness/<millis>_<action>.jpg" becomes
                    // "<root>/Liveness/<millis>_<action>.jpg".
                    String fileImgPath = String.format("%s%s%s", Environment.getExternalStorageDirectory().getAbsoluteFile(), File.separator, frame.imagePath);
                    byte[] scaledImage = AppUtils.decodeScaledImage(fileImgPath, DEFAULT_HEIGHT);
                    String base64 = Base64.encodeToString(scaledImage, Base64.NO_WRAP);
                    if (listener != null) {
                        mainHandler.post(new StepCompleteRunnable(LivenessDetectorManager.this, liveType, fileImgPath, base64));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure frees the type so the step can be saved from a later frame.
                triggeredTypes.remove(liveType);
            }
        }
    }
}
