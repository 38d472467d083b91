/*
 * Countdown callback for the live circle timer view, bound to the liveness activity it was built
 * with.
 */
package app.liveness.listeners;

import com.fenvetix.lkllivess.LivenessActivity;
import com.fenvetix.lkllivess.view.LiveCircleTimeView;

public class CircleTimeListener implements LiveCircleTimeView.CountTimeCallback {

    public final LivenessActivity activity;

    public CircleTimeListener(LivenessActivity activity) {
        this.activity = activity;
    }
}
