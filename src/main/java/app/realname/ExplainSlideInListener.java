/*
 * Listens to scrollView's outgoing animation when a topic is opened. When it starts, the listener
 * starts the incoming animation on webView and makes the web view visible, so both views move
 * together, and when it ends it clears scrollView's animation.
 */
package app.realname;

import android.view.View;
import android.view.animation.Animation;

public class ExplainSlideInListener implements Animation.AnimationListener {
    public final RealnameExplainFragment owner;
    public final Animation animation;

    public ExplainSlideInListener(RealnameExplainFragment owner, Animation animation) {
        this.owner = owner;
        this.animation = animation;
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        owner.scrollView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
    }

    @Override
    public void onAnimationStart(Animation anim) {
        owner.webView.startAnimation(animation);
        owner.webView.setVisibility(View.VISIBLE);
    }
}
