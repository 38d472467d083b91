package com.ralrolor.safelottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import com.ralrolor.safelottery.R;

/**
 * The main screen's tab host: once animationEnabled is set, a change of tab slides the old page
 * out and the new one in, towards the left for a later tab and towards the right for an earlier one.
 */
public class AnimationTabHost extends TabHost {

	public boolean animationEnabled;

	public AnimationTabHost(Context context) {
		super(context);
	}

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCurrentTab(int index) {
		int previous = getCurrentTab();
		View previousView = getCurrentView();
		super.setCurrentTab(index);
		if (!animationEnabled || previous < 0 || previous == index) {
			return;
		}
		boolean forward = index > previous;
		if (previousView != null) {
			previousView.startAnimation(AnimationUtils.loadAnimation(getContext(),
					forward ? R.anim.slide_out_from_left : R.anim.slide_out_from_right));
		}
		View currentView = getCurrentView();
		if (currentView != null) {
			currentView.startAnimation(AnimationUtils.loadAnimation(getContext(),
					forward ? R.anim.slide_in_from_right : R.anim.slide_in_from_left));
		}
	}
}
