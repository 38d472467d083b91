/*
 * Runs on the main thread after a result is dispatched. It stops the player, detection and the
 * countdown view, records trace events, then restarts the liveness flow for type 5 or shows the
 * liveness dialog for any other type. It casts the manager's listener to LivenessStateListener and
 * uses its activity throughout, so that listener must be set.
 */
package f.k.m.liveness.detect;

import com.fenvetix.lkllivess.LivenessActivity;
import com.fenvetix.lkllivess.view.LiveCircleTimeView;

import app.liveness.listeners.LivenessStateListener;

public class ResultRunnable implements Runnable {
    public final LivenessDetectorManager manager;
    public final int type;

    public ResultRunnable(LivenessDetectorManager manager, int type) {
        this.manager = manager;
        this.type = type;
    }

    @Override
    public void run() {
        ((LivenessStateListener) this.manager.listener).activity.releasePlayer();
        ((LivenessStateListener) this.manager.listener).activity.fragmentSwitcher.getCurrentFragment().stopDetection();
        LiveCircleTimeView timeView = ((LivenessStateListener) this.manager.listener).activity.timeView;
        if (timeView != null) {
            timeView.finish();
        }

        ((LivenessStateListener) this.manager.listener).activity.tracePage("pageTrace", "FaceRecognize-5", 1);
        String traceName = "";
        // Types 1 to 4 each map to their own trace name; any other type, 5 included, keeps the
        // empty name.
        switch (this.type) {
            case 1:
                traceName = "FaceRecognize-4-4-2";
                break;
            case 2:
                traceName = "FaceRecognize-4-1-2";
                break;
            case 3:
                traceName = "FaceRecognize-4-3-2";
                break;
            case 4:
                traceName = "FaceRecognize-4-2-2";
        }

        ((LivenessStateListener) this.manager.listener).activity.tracePage("pageTrace", traceName, 1);
        // Type 5 is the value FaceOverlapFragment dispatches when it clears all steps, so here it
        // leads to a restart rather than a dialog.
        if (this.type == 5) {
            LivenessActivity activity = ((LivenessStateListener) this.manager.listener).activity;
            activity.restartLiveness(activity);
        } else {
            LivenessActivity activity = ((LivenessStateListener) this.manager.listener).activity;
            activity.showLivenessDialog(activity);
        }

    }
}
