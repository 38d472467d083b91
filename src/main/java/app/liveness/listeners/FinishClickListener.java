/*
 * Click handler that releases the liveness activity's player and then finishes that activity.
 */
package app.liveness.listeners;

import android.view.View;

import com.fenvetix.lkllivess.LivenessActivity;

public class FinishClickListener implements View.OnClickListener {

    public final LivenessActivity activity;

    public FinishClickListener(LivenessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.releasePlayer();
        this.activity.finish();
    }
}
