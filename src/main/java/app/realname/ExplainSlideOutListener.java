/*
 * Listens to webView's incoming animation. When it ends, the listener sets scrollView to GONE and
 * clears webView's animation, so only the web view stays shown.
 */
package app.realname;

import android.view.View;
import android.view.animation.Animation;

public class ExplainSlideOutListener implements Animation.AnimationListener {
    public final RealnameExplainFragment owner;

    public ExplainSlideOutListener(RealnameExplainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        owner.scrollView.setVisibility(View.GONE);
        owner.webView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
    }

    @Override
    public void onAnimationStart(Animation anim) {
    }
}
