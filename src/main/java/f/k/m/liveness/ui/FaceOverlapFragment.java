/*
 * Feeds each preview frame to the liveness detector and acts on the returned status. A finished
 * step hands the frame to a save task once per step type, blink frames keep the best-scoring copy,
 * and one status clears all steps and dispatches a restart. onCreateView builds the preview view
 * once, reuses it, and attaches PreviewFrameCallback so frames arrive through processFrame.
 */
package f.k.m.liveness.ui;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensetime.stlivenesslibrary.LivenessDetector;

import java.io.File;

import app.bill.util.AppUtils;
import app.core.liveness.camera.CameraFragment;
import f.k.m.liveness.detect.CapturedFrame;
import f.k.m.liveness.detect.LivenessDetectorManager;
import app.liveness.util.DebugLog;
import app.util2.StringUtils2;

public class FaceOverlapFragment extends CameraFragment {

    public View previewView;


    public void processFrame(final byte[] data) {
        CapturedFrame capturedFrame = new CapturedFrame();
        capturedFrame.imageData = data;
        long currentTimeMillis = System.currentTimeMillis();
        // Image and log paths share one timestamp and action name so they pair up, e.g.
        // "Liveness/<millis>_<action>.jpg" and the same name ending ".txt".
        capturedFrame.imagePath = StringUtils2.newBuilder("Liveness").append(File.separator).append(currentTimeMillis).append("_").append(AppUtils.getLivenessActionName(stepType)).append(".jpg").toString();
        capturedFrame.logPath = StringUtils2.newBuilder("Liveness").append(File.separator).append(currentTimeMillis).append("_").append(AppUtils.getLivenessActionName(stepType)).append(".txt").toString();
        capturedFrame.orientation = cameraInfo.orientation;
        capturedFrame.imageWidth = previewWidth;
        capturedFrame.imageHeight = previewHeight;
        // Stride is set to the width, treating the rows as unpadded.
        capturedFrame.imageStride = capturedFrame.imageWidth;

        LivenessDetectorManager manager = detectorManager;
        int liveType = stepType;
        // Builds the detector if the manager still has none, before the first detect call.
        if (manager.detector == null) {
            manager.detector = new LivenessDetector(manager.context);
            manager.detector.createHandleOrNot();
        }
        // The timestamp is passed in seconds as a double: milliseconds divided by 1000.0, so 1500
        // ms gives 1.5.
        LivenessDetector.DetectStatus status = manager.detector.detectNV21(capturedFrame.imageData, capturedFrame.getImageWidth(), capturedFrame.getImageHeight(), capturedFrame.orientation, System.currentTimeMillis() / 1000.0);
        DebugLog.logError(manager.tag, "----mstatus==" + status);
        // 按检测状态的序号分别处理
        int ordinal = status.ordinal();
        if (ordinal == 0) {
            DebugLog.logError(manager.tag, "----mstatus==" + status);
            // For the blink step, the best-scoring blink frame is copied over this frame's data,
            // so that frame is the one saved.
            if (liveType == 1) {
                byte[] bestFrame = manager.bestFrame;
                if (bestFrame != null) {
                    System.arraycopy(bestFrame, 0, capturedFrame.imageData, 0, bestFrame.length);
                }
            }
            // triggeredTypes lets each step type start only one save; the save task removes the
            // type on failure so a later frame can retry.
            if (!manager.triggeredTypes.contains(liveType)) {
                manager.executor.submit(manager.new SaveFrameTask(capturedFrame, liveType));
                manager.triggeredTypes.add(liveType);
            }
        } else if (ordinal == 1) {
            // 眨眼动作时保留评分最高的一帧
            if (liveType == 1 && manager.detector.getImageScoreForBlink() > manager.bestBlinkScore) {
                manager.bestBlinkScore = manager.detector.getImageScoreForBlink();
                byte[] bestFrame = manager.bestFrame;
                if (bestFrame == null || bestFrame.length != capturedFrame.imageData.length) {
                    manager.bestFrame = new byte[capturedFrame.imageData.length];
                }
                System.arraycopy(capturedFrame.imageData, 0, manager.bestFrame, 0, manager.bestFrame.length);
            }
        } else if (ordinal == 3) {
            DebugLog.logError(manager.tag, "----changeFace==" + status);
            // Clearing every triggered type lets each step save again after the restart that type
            // 5 causes.
            manager.triggeredTypes.clear();
            manager.dispatchResult(5);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and the callback attached only once; on later calls the old view is
        // detached from its parent, since an Android view can have only one parent.
        if (this.previewView == null) {
            this.previewView = super.onCreateView(inflater, container, savedInstanceState);
            PreviewFrameCallback callback = new PreviewFrameCallback(this);
            previewCallback = callback;
            final Camera camera = this.camera;
            if (camera != null) {
                camera.setPreviewCallback(callback);
            }
        } else {
            ViewGroup parent = (ViewGroup) this.previewView.getParent();
            if (parent != null) {
                parent.removeView(this.previewView);
            }
        }

        return this.previewView;
    }
}
