/*
 * When the slide ends, hides the owner's list panel and shows its main panel again; start, cancel
 * and repeat events are ignored.
 */
package com.fenvetix.android.common;

import android.view.View;

import com.nineoldandroids.animation.Animator;

public class SlideEndListener implements Animator.AnimatorListener {
  public final SlideClickListener owner;

  public SlideEndListener(SlideClickListener owner) {
    this.owner = owner;
  }

  public void onAnimationStart(Animator animation) {
  }

  public void onAnimationCancel(Animator animation) {
  }

  public void onAnimationRepeat(Animator animation) {
  }

  public void onAnimationEnd(Animator animation) {
    this.owner.listPanel.setVisibility(View.GONE);
    this.owner.mainPanel.setVisibility(View.VISIBLE);
  }
}
