/*
 * A full-screen translucent popup layer that shows ads in an auto-scrolling ViewPager, with page
 * dots and a close button. init inflates the layout into this view, sizes the content box from the
 * screen metrics, configures the pager and the dots, and adds the close button. onDraw acts on
 * animationState: 0 fades and slides adView in once, and 1 removes the layer. A touch release or
 * the close button plays an exit animation. The context must be an Activity, because init,
 * onClick, onDraw and onTouchEvent all cast it to one.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;

import com.fenvetix.android.R;
import com.fenvetix.android.view.viewpager.AutoScrollViewPager;
import com.fenvetix.foundation.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class RalteNiaViewPlugin extends RelativeLayout
		implements ViewPager.OnPageChangeListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener
{
	/**
	 * Its size sets how many dots are built. It starts empty, so at construction the dot container
	 * is made visible with no dots.
	 */
	List ads = new ArrayList();
	private Paint strokePaint;
	RalteNiaViewPluginTheme2.ImageAdapter adPagerAdapter;
	RelativeLayout adView;
	private LinearLayout dotContainer;
	private final DisplayMetrics displayMetrics = new DisplayMetrics();
	private AutoScrollViewPager viewPager;
	/**
	 * Receives adView's position in the window on each global layout pass.
	 */
	private final int[] location = new int[2];
	private AdPageChangeListener pageChangeListener;
	/**
	 * 0 plays the entry animation, and 1 makes the next draw remove the layer.
	 */
	int animationState = 0;
	private RelativeLayout rootView;
	private ImageView closeButton;

	public RalteNiaViewPlugin(Context context, AttributeSet localAttributeSet, int defStyle)
	{
		super(context, localAttributeSet, defStyle);
		init(context);
	}

	public RalteNiaViewPlugin(Context context, AttributeSet localAttributeSet)
	{
		super(context, localAttributeSet);
		init(context);
	}

	public void onClick(View paramView)
	{
		hide((Activity) getContext(), true);
	}

	public void onGlobalLayout()
	{
		// The position is refreshed and the view invalidated, so onDraw runs again after each
		// layout pass.
		this.adView.getLocationInWindow(location);
		invalidate();
	}

	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The action depends on animationState, so draws with any other value only paint the
		// background.
		switch (animationState) {

		case 0:
			// Making adView visible first means later redraws skip this block, so the entry animation
			// starts only once.
			if (this.adView.getVisibility() != View.VISIBLE) {
				this.adView.setVisibility(View.VISIBLE);
				com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
				float[] floats = new float[4];
				floats[0] = 0.0F;
				floats[1] = 1.0F;
				floats[2] = 1.0F;
				floats[3] = 1.0F;
				// The four alpha keyframes are spread evenly over 300 ms, so full opacity is
				// reached at about 100 ms and then held.
				com.nineoldandroids.animation.ObjectAnimator animator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(RalteNiaViewPlugin.this.adView, "alpha", floats);
				floats = new float[4];
				float height = adView.getHeight();
				// The translation starts one full height above its place, overshoots 30 px down,
				// rebounds to -10 and settles at 0. For a 400 px adView the values are -400, 30,
				// -10 and 0, each about 100 ms apart.
				floats[0] = -height;
				floats[1] = 30.0F;
				floats[2] = -10.0F;
				floats[3] = 0.0F;
				com.nineoldandroids.animation.ObjectAnimator objectAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(adView, "translationY", floats);
				animatorSet.playTogether(animator, objectAnimator);
				animatorSet.setDuration(300L);

				AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
				animatorSet.setInterpolator(interpolator);
				animatorSet.start();
			}
			break;
		case 1:
			hide((Activity) getContext(), false);
			break;
		}
	}

	/**
	 * With bool true it plays a 200 ms exit animation and attaches a HideAnimationListener. With
	 * false it removes this layer at once from the activity's decor view, so the layer must have
	 * been added there.
	 */
	public final void hide(Activity paramActivity, boolean bool)
	{
		if (bool) {
			com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
			com.nineoldandroids.animation.ObjectAnimator alphaAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(this.adView, "alpha",
					new float[] { 1.0F, 0.0F });
			com.nineoldandroids.animation.ObjectAnimator translationAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(this.adView,
					"translationY", new float[] { 0.0F,
							-this.adView.getBottom() });
			animatorSet.playTogether(alphaAnimator, translationAnimator);
			animatorSet.setDuration(200L);
			animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			HideAnimationListener hideListener = new HideAnimationListener(this);
			animatorSet.addListener(hideListener);
			animatorSet.start();
		} else {
			((ViewGroup) paramActivity.getWindow().getDecorView())
					.removeView(this);
		}
	}

	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}

	public boolean onTouchEvent(MotionEvent paramMotionEvent)
	{
		// Every event is consumed so views beneath the popup get no touches. Only the release of a
		// touch starts the exit animation.
		switch (MotionEventCompat.getActionMasked(paramMotionEvent)) {

		case MotionEvent.ACTION_UP:
			hide((Activity) getContext(), true);
			break;
		}
		return true;
	}

	@SuppressLint("NewApi") private void init(Context paramContext)
	{
		this.strokePaint = new Paint();
		this.strokePaint.setColor(Color.parseColor("#ffffff"));
		this.strokePaint.setStrokeWidth(3.0F);
		// The translucent black background dims the screen behind the ad.
		setBackgroundColor(Color.parseColor("#77000000"));

		View view = View.inflate(paramContext, R.layout.view_pop_ad_plugin,
				this);
		dotContainer = (LinearLayout) view.findViewById(R.id.dotContainer);

		viewPager = (AutoScrollViewPager) view.findViewById(R.id.viewPager);

		adView = (RelativeLayout) view.findViewById(R.id.adView);
		rootView = (RelativeLayout) view.findViewById(R.id.rootView);
		((Activity) getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(this.displayMetrics);

		// The content box is the screen width less 20 dp on each side, with height 1.33 times that
		// width. On a 1080 px wide screen at density 3 the margin is 60, the width 960 and the
		// height 1276, since 960 × 1.33 = 1276.8 is truncated.
		int horizontalMargin = DensityUtil.dip2px(paramContext, 20.0F);
		int horizontalWidth = this.displayMetrics.widthPixels
				- horizontalMargin * 2;
		double aspectRatio = 1.33D;
		int rootHeight = (int) (horizontalWidth * aspectRatio);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				horizontalWidth, rootHeight);
		rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootParams
				.setMargins(horizontalMargin, 0, horizontalMargin, 0);
		rootView.setLayoutParams(rootParams);

		aspectRatio = 1.33D;
		// The pager height is based on the full screen width, not the inset width. With 1080 px
		// this gives 1436 px.
		int verticalHeight = (int) (this.displayMetrics.widthPixels * aspectRatio);
		RelativeLayout.LayoutParams verticalParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, verticalHeight);
		viewPager.setLayoutParams(verticalParams);

		this.pageChangeListener = new AdPageChangeListener(this);
		this.viewPager.a(this.pageChangeListener);
		// Registering this class as the listener lets onPageSelected move the dot highlight.
		this.viewPager.setOnPageChangeListener(this);

		this.updateDots();
		this.viewPager.stopAutoScroll();
		// Restarts auto-scroll. Direction and interval (6000 ms) are set only after the restart
		// call.
		this.viewPager.startAutoScroll();
		this.viewPager.direction = 1;
		long l = 6000L;
		this.viewPager.interval = l;

		closeButton = new ImageView(paramContext);
		closeButton
				.setBackgroundResource(R.drawable.tam_toolbar_pop_close);
		int mHeight = DensityUtil.dip2px(paramContext, 30.0F);
		int mWidth = DensityUtil.dip2px(paramContext, 30.0F);

		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				mWidth, mHeight);
		// The end-aligned rule is used on API levels above 16, and right alignment is the fallback
		// below that.
		if (Build.VERSION.SDK_INT > 16)
		{
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
		} else
		{
			closeParams
					.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		// The box is centred, so half the leftover screen height is its top edge, and subtracting
		// 15 dp lifts the button above it. On a 1920 px tall screen with a 1276 px box at density
		// 3 this is 322 − 45 = 277 px. The button also has a 5 dp right inset.
		closeParams
				.setMargins(
						0,
						(this.displayMetrics.heightPixels - rootHeight) / 2
								- DensityUtil.dip2px(paramContext, 15.0F),
						DensityUtil.dip2px(paramContext, 5.0F), 0);
		this.closeButton.setLayoutParams(closeParams);
		this.closeButton.setOnClickListener(this);
		addView(this.closeButton);
	}

	private void updateDots()
	{
		// Dots are hidden for a single ad, and onPageSelected checks for this GONE state.
		if (this.ads.size() == 1)
		{
			dotContainer.setVisibility(View.GONE);
			return;
		}

		dotContainer.setVisibility(View.VISIBLE);

		// Existing dots are cleared so that repeated calls don't add extra dots.
		if (this.dotContainer.getChildCount() != 0)
		{
			this.dotContainer.removeAllViews();
		}
		LinearLayout.LayoutParams imageLayoutParams;
		for (int i = 0; i < this.ads.size(); ++i)
		{
			ImageView imageView = new ImageView(this.getContext());
			Resources res = getResources();
			Drawable drawable = res
					.getDrawable(R.drawable.selector_home_dot);
			imageView.setImageDrawable(drawable);
			// The first dot starts selected, matching the pager's first page.
			imageView.setSelected(i == 0);
			int mFirstMargin = DensityUtil.dip2px(this.getContext(), 5.0F);
			int mBottomMargin = DensityUtil.dip2px(this.getContext(), 10.0F);
			int mWidth = DensityUtil.dip2px(this.getContext(), 10.0F);
			int mHeight = DensityUtil.dip2px(this.getContext(), 10.0F);
			imageLayoutParams = new LinearLayout.LayoutParams(mWidth, mHeight);

			if (i == 0)
			{
				// 第一个点
				imageLayoutParams.setMargins(0, 0, 0, mBottomMargin);
			} else
			{
				// Each dot after the first gets a 5 dp left gap. Every dot is 10 dp square with a
				// 10 dp bottom margin.
				imageLayoutParams.setMargins(mFirstMargin, 0, 0, mBottomMargin);
			}
			this.dotContainer.addView(imageView, i, imageLayoutParams);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public final void onPageSelected(int position)
	{
		// GONE means updateDots hid the dots for a single ad.
		if (this.dotContainer.getVisibility() == View.GONE)
		{
			return;
		}

		// Exactly one dot ends up selected: the one whose index equals the new page position.
		for (int i = 0; i < this.ads.size(); ++i)
		{
			ImageView localImageView = (ImageView) this.dotContainer
					.getChildAt(i);
			boolean isSelected = position == i;
			localImageView.setSelected(isSelected);
		}
	}
}
