/*
 * When the view's animation ends, hides the ad view, starts a 300 ms exitAnimator running from
 * adViewY to the anchor centre's y, sets the view's state to 1 and requests a redraw. The other
 * animator events are ignored.
 */
package app.raltenia;

import android.view.View;

import com.fenvetix.android.activity.main.view.RalteNiaView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class RalteNiaAnimationListener implements Animator.AnimatorListener {
    public final RalteNiaView ralteNiaView;

    public RalteNiaAnimationListener(RalteNiaView ralteNiaView) {
        this.ralteNiaView = ralteNiaView;
    }

    @Override
    public void onAnimationEnd(Animator arg1) {
        this.ralteNiaView.adView.setVisibility(View.INVISIBLE);
        this.ralteNiaView.exitAnimator = ValueAnimator.ofInt(ralteNiaView.adViewY, ralteNiaView.anchorCenter.y);
        this.ralteNiaView.exitAnimator.setDuration(300L);
        this.ralteNiaView.exitAnimator.start();
        // The state changes after the new animator has started; invalidate then schedules a redraw
        // that sees it.
        ralteNiaView.state = 1;
        ralteNiaView.invalidate();
    }

    @Override
    public void onAnimationStart(Animator arg1) {
    }

    @Override
    public void onAnimationCancel(Animator arg1) {
    }

    @Override
    public void onAnimationRepeat(Animator arg1) {
    }
}
