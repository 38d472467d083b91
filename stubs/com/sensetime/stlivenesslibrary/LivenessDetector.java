// Stand-in for the face-liveness SDK's LivenessDetector (a vision library with native models, not
// served here). It keeps the motion sequence the app sets and the frames' state, but has no face
// model: every frame is answered DETECTING (no motion seen yet), with a blink score of 0.
package com.sensetime.stlivenesslibrary;

import android.content.Context;

public class LivenessDetector {
    /** A frame's outcome, by the ordinals the app reads: 0 passed, 1 detecting, 2 error, 3 the face changed. */
    public enum DetectStatus { PASSED, DETECTING, INTERNAL_ERROR, FACE_CHANGED }

    /** The motions a user is asked to make. */
    public enum Motion { BLINK, NOD, MOUTH, YAW }

    private final Context context;
    private boolean handleCreated;
    private boolean started;
    private Motion[] motions = new Motion[0];

    public LivenessDetector(Context context) {
        this.context = context;
    }

    public void createHandleOrNot() {
        handleCreated = true;
    }

    public void setMotionList(Motion[] motionList) {
        motions = motionList.clone();
    }

    public void start(int config) {
        started = handleCreated;
    }

    public void endWrapper() {
        started = false;
    }

    public DetectStatus detectNV21(byte[] data, int width, int height, int orientation, double timestamp) {
        if (!started || data == null || data.length < width * height) {
            return DetectStatus.INTERNAL_ERROR;
        }
        return DetectStatus.DETECTING;
    }

    public float getImageScoreForBlink() {
        return 0f;
    }
}
