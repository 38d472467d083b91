/*
 * Back-arrow handler for the cashier dialog. It slides the card list panel to the right, from
 * translationX 0 to the root's width over 150 ms, and hands the end of the animation to
 * SlideEndListener, which swaps the list for the main panel.
 */
package com.fenvetix.android.common;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlideClickListener implements View.OnClickListener {
    public final LinearLayout listPanel;
    public final LinearLayout rootLayout;
    public final LinearLayout mainPanel;

    public SlideClickListener(DialogController dialogController, LinearLayout listPanel, LinearLayout root, LinearLayout mainPanel) {
        this.listPanel = listPanel;
        this.rootLayout = root;
        this.mainPanel = mainPanel;
    }

    @Override
    public void onClick(View v) {
        // The root width is read at click time, so the slide covers the panel's current width.
        Animator anim = ObjectAnimator.ofFloat(listPanel, "translationX", new float[]{0, rootLayout.getWidth()});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether((Animator[]) new Animator[]{anim});
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new SlideEndListener(this));
        animatorSet.start();
    }
}
