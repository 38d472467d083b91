/*
 * Animator listener that acts only when an animation ends. It hides the pop view's ad view and
 * starts a 300 ms exit animator running from adTop to the anchor point's y. It then sets
 * animationState to 1 and invalidates the view so that it redraws.
 */
package app.cordova.plugin.task;

import android.view.View;

import com.fenvetix.android.cordova.cordovaplugin.RalteNiaViewPluginTheme2;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class RalteNiaAnimationListener implements Animator.AnimatorListener
{
    public final RalteNiaViewPluginTheme2 popView;

    public RalteNiaAnimationListener(RalteNiaViewPluginTheme2 popView) {
        this.popView = popView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

        popView.adView.setVisibility(View.INVISIBLE);
        // A new animator is created at each end, replacing whatever exitAnimator the view held.
        popView.exitAnimator = ValueAnimator.ofInt(popView.adTop, popView.anchorPoint.y);
        popView.exitAnimator.setDuration(300L);
        popView.exitAnimator.start();
        popView.animationState = 1;
        popView.invalidate();
    }
}
