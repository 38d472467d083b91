package com.fenvetix.platform.activity.realname;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenvetix.platform.R;

/**
 * Slides the web view out and brings the explanation list back in.
 */
class RealNameExplainFragement$5
  implements Runnable
{
  /**
   * Reads the fragment's package-private scrollView and webView directly, so this class must stay
   * in the same package.
   */
  final RealNameExplainFragement fragement;

  RealNameExplainFragement$5(RealNameExplainFragement fragement)
  {
    this.fragement = fragement;
  }

  @Override
  public void run()
  {
    // Mirrors the transition in onClick with the directions reversed. The list starts sliding in
    // as the web view starts sliding out.
    final RealNameExplainFragement explainFragement = this.fragement;
    Animation slideOut = AnimationUtils.loadAnimation(explainFragement.getActivity(), R.anim.slide_out_from_right);
    final Animation slideIn = AnimationUtils.loadAnimation(explainFragement.getActivity(), R.anim.slide_in_from_left);
    slideOut.setAnimationListener(new Animation.AnimationListener()
    {
      @Override
      public void onAnimationStart(Animation animation)
      {
        explainFragement.scrollView.startAnimation(slideIn);
        explainFragement.scrollView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animation animation)
      {
      }

      @Override
      public void onAnimationEnd(Animation animation)
      {
        explainFragement.webView.clearAnimation();
      }
    });
    slideIn.setAnimationListener(new Animation.AnimationListener()
    {
      @Override
      public void onAnimationStart(Animation animation)
      {
      }

      @Override
      public void onAnimationRepeat(Animation animation)
      {
      }

      @Override
      public void onAnimationEnd(Animation animation)
      {
        // The web view is hidden only once the list is fully back, so both views are visible
        // during the slide.
        explainFragement.webView.setVisibility(View.GONE);
        explainFragement.scrollView.clearAnimation();
      }
    });
    explainFragement.webView.startAnimation(slideOut);
  }
}
