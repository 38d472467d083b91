/*
 * Shows a scrollable explanation screen for real-name verification. When one of its four text
 * entries is tapped, it loads a page into a web view and swaps that view in with a paired slide
 * animation. onCreateView inflates the layout once and reuses it, and onResume sets the host
 * activity's title and bar. onClick starts the scroll view sliding out, and the start of that
 * slide triggers the web view sliding in. HideWebViewRunnable plays the reverse pair on the same
 * two views, so both fields must be set by onCreateView before either path runs.
 */
package com.fenvetix.platform.activity.realname;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.fenvetix.platform.R;
import com.fenvetix.platform.activity.BaseFragement;

public class RealNameExplainFragement extends BaseFragement implements View.OnClickListener{

	private final String logTag = "RealNameExplainFragement";

	/**
	 * Kept across view re-creation, so the layout is inflated and its click listeners are wired
	 * only once per fragment instance.
	 */
	private View rootView;

	ScrollView scrollView;
	WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and wires views. On later calls the cached view may still
		// be attached to its old container, and Android forbids adding a view that already has a
		// parent, so it is detached before being returned.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.activity_setting_accountsafe_realname_explain, container, false);
			webView = ((WebView) rootView
					.findViewById(R.id.activity_setting_real_name_webview));
			scrollView = ((ScrollView) rootView
					.findViewById(R.id.activity_setting_real_name_scrollview));
			rootView.findViewById(R.id.activity_setting_real_name_why_textview).setOnClickListener(this);
			rootView.findViewById(R.id.activity_setting_real_name_user_privilege_textview).setOnClickListener(this);
			rootView.findViewById(R.id.activity_setting_real_name_vip_privilege_textview).setOnClickListener(this);
			rootView.findViewById(R.id.activity_setting_real_name_become_vip_textview).setOnClickListener(this);
		}else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		// The host must be a RealnameActivity, or these casts throw ClassCastException. Title and
		// bar are set on every resume, so coming back to this fragment restores them.
		super.onResume();
		((RealnameActivity) getActivity()).setNavigationTitle(getActivity().getString(R.string.realnameexplain));
		((RealnameActivity) getActivity()).resetNavigationBar();
	}

	@Override
	public void onClick(View view) {
		// All four click targets load the same address. The slide below runs for any click,
		// including an id that matches none of the branches.
		int id = view.getId();
		if (id == R.id.activity_setting_real_name_why_textview) {
			webView.loadUrl("www.baidu.com");
		} else if (id == R.id.activity_setting_real_name_user_privilege_textview) {
			webView.loadUrl("www.baidu.com");
		} else if (id == R.id.activity_setting_real_name_vip_privilege_textview) {
			webView.loadUrl("www.baidu.com");
		} else if (id == R.id.activity_setting_real_name_become_vip_textview) {
			webView.loadUrl("www.baidu.com");
		}

		// The web view's slide-in is started from the slide-out's onAnimationStart, so both run
		// together. The scroll view is set GONE only when the slide-in ends, so it stays in place
		// until the web view has fully moved over it.
		Animation slideOut;
		slideOut = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_from_left);
		final Animation slideIn2 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_from_right);
		slideOut.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						webView.startAnimation(slideIn2);
						webView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Removes the finished animation from the scroll view so it is not
						// reapplied; hiding the scroll view is left to the end of the slide-in.
						scrollView.clearAnimation();
					}
				});
		slideIn2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				scrollView.setVisibility(View.GONE);
				webView.clearAnimation();
			}
		});
		scrollView.startAnimation(slideOut);
	}

	/**
	 * Slides the web view out and brings the explanation list back in.
	 */
	static class HideWebViewRunnable
	  implements Runnable
	{
	  /**
	   * Strong reference to the fragment whose views are animated. run reads its package-visible
	   * scrollView and webView fields directly, so they must already hold views.
	   */
	  final RealNameExplainFragement fragement;

	  HideWebViewRunnable(RealNameExplainFragement fragement)
	  {
	    this.fragement = fragement;
	  }

	  @Override
	  public void run()
	  {
	    // Mirror of onClick: the list slides in from the left as the web view slides out to the
	    // right, and the web view is set GONE only when the list's slide-in ends.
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
	        explainFragement.webView.setVisibility(View.GONE);
	        explainFragement.scrollView.clearAnimation();
	      }
	    });
	    explainFragement.webView.startAnimation(slideOut);
	  }
	}
}
