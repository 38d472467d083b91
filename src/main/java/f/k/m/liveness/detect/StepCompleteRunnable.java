/*
 * Runs on the main thread after a step's frame is saved and moves the activity through its motion
 * sequence. It stores the image path and Base64 only for the step matching the activity's
 * photoMode, logs a trace for the step, then either switches to the next motion in motionOrder or,
 * after the last motion, releases audio and returns the collected JSON to the caller.
 */
package f.k.m.liveness.detect;

import android.app.Activity;
import android.content.Intent;

import com.fenvetix.lkllivess.view.LiveCircleTimeView;

import app.liveness.listeners.LivenessStateListener;

public class StepCompleteRunnable implements Runnable {
    public final LivenessDetectorManager owner;
    public final int stepType;
    public final String imagePath;
    public final String imageBase64;

    public StepCompleteRunnable(LivenessDetectorManager owner, int stepType, String imagePath, String imageBase64) {
        this.owner = owner;
        this.stepType = stepType;
        this.imagePath = imagePath;
        this.imageBase64 = imageBase64;
    }

    public void run() {
        // photoMode picks the one step whose image becomes part of the saved result.
        if (this.stepType == ((LivenessStateListener) this.owner.listener).activity.photoMode) {
            ((LivenessStateListener) this.owner.listener).activity.saveResult(this.imagePath, this.imageBase64);
        }
        ((LivenessStateListener) this.owner.listener).activity.tracePage("pageTrace", this.stepType == 1 ? "FaceRecognize-4-4-1" : (this.stepType == 2 ? "FaceRecognize-4-1-1" : (this.stepType == 3 ? "FaceRecognize-4-3-1" : (this.stepType == 4 ? "FaceRecognize-4-2-1" : ""))), 1);

        // The check uses the last element of motionOrder, not motionIndex; e.g. with motionOrder
        // [2, 1, 4] and motionIndex 1, a finished step 1 moves motionIndex to 2 and switches to
        // motion 4, while a finished step 4 ends the activity.
        if (this.stepType != ((LivenessStateListener) this.owner.listener).activity.motionOrder.lastElement().intValue()) {
            ((LivenessStateListener) this.owner.listener).activity.motionIndex++;
            ((LivenessStateListener) this.owner.listener).activity.playNoticeWithFocus(((LivenessStateListener) this.owner.listener).activity.motionOrder.get(((LivenessStateListener) this.owner.listener).activity.motionIndex).intValue());
            ((LivenessStateListener) this.owner.listener).activity.updateLiveType(((LivenessStateListener) this.owner.listener).activity.motionOrder.get(((LivenessStateListener) this.owner.listener).activity.motionIndex).intValue());
            LiveCircleTimeView timeView = ((LivenessStateListener) this.owner.listener).activity.timeView;
            if (timeView != null) {
                // Restarts the countdown for the new motion; the view may be null.
                timeView.restart();
            }

            ((LivenessStateListener) this.owner.listener).activity.fragmentSwitcher.getCurrentFragment().stepType = ((LivenessStateListener) this.owner.listener).activity.motionOrder.get(((LivenessStateListener) this.owner.listener).activity.motionIndex).intValue();
        } else {
            ((LivenessStateListener) this.owner.listener).activity.tracePage("pageTrace", "FaceRecognize-6", 1);
            ((LivenessStateListener) this.owner.listener).activity.releasePlayer();
            ((LivenessStateListener) this.owner.listener).activity.audioManager.abandonAudioFocus(((LivenessStateListener) this.owner.listener).activity.afdListener);
            // Returns RESULT_OK with the collected JSON under live_data, then closes.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("live_data", ((LivenessStateListener) this.owner.listener).activity.resultJson.toString());
            ((LivenessStateListener) this.owner.listener).activity.setResult(Activity.RESULT_OK, resultIntent);
            ((LivenessStateListener) this.owner.listener).activity.finish();
        }

    }
}
