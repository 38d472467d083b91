/*
 * Detection listener for the liveness detector manager, bound to the liveness activity it was
 * built with.
 */
package app.liveness.listeners;

import com.fenvetix.lkllivess.LivenessActivity;
import f.k.m.liveness.detect.LivenessDetectorManager;

public class LivenessStateListener implements LivenessDetectorManager.DetectionListener {

    public final LivenessActivity activity;

    public LivenessStateListener(LivenessActivity activity) {
        this.activity = activity;
    }

}
