/*
 * Shows a full-screen dimmed overlay with an auto-scrolling ad pager, page dots, and a close icon
 * drawn near the top-right corner. Construction inflates the layout, sizes the card from the
 * screen width and wires the pager. After a global layout pass is reported, onGlobalLayout fixes
 * the icon and line positions and starts the open animation. onDraw then draws a line from the
 * icon down towards the card and, when the line finishes, drops the card in. A touch release plays
 * the animated dismiss, and drawState 1 draws the line from closeAnimator and removes the overlay
 * once that animator stops.
 */
package com.fenvetix.platform.cordovaplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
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

import com.fenvetix.foundation.util.DensityUtils;
import com.fenvetix.foundation.util.ImageUtils;
import com.fenvetix.platform.DrawableIds;
import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.ViewIds;
import com.fenvetix.android.view.viewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class RalteNiaViewPluginTheme2 extends RelativeLayout implements
        ViewPager.OnPageChangeListener, ViewTreeObserver.OnGlobalLayoutListener {
    private LinearLayout dotContainer;
    /**
     * Page data for the pager; refreshDots builds one dot per entry and hides the row when there
     * is exactly one.
     */
    List pages = new ArrayList<>();
    AutoScrollViewPager viewPager;
    private final DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Top-left corner of the close icon, set in onGlobalLayout.
     */
    private Point bitmapOrigin = new Point();
    /**
     * Fixed upper end of the animated line, at the horizontal centre of the close icon's bottom
     * edge.
     */
    Point lineOrigin = new Point();
    RelativeLayout adView;
    RalteNiaListener ralteNiaListener;
    private int selectedDot = 0;
    private Paint paint = new Paint();
    ViewGroup layoutParent;
    private final int[] location = new int[2];
    /**
     * Top of adView in window coordinates; the open animation ends the line there.
     */
    int windowTop;
    private com.nineoldandroids.animation.ValueAnimator openAnimator;
    com.nineoldandroids.animation.ValueAnimator closeAnimator;
    /**
     * 0 draws the icon and the line from openAnimator, and 1 draws them from closeAnimator; any
     * other value draws neither.
     */
    int drawState = 0;
    private Bitmap closeIcon;
    AdPagerAdapter pageListener;
    private LinearLayout root;
    /**
     * Makes onGlobalLayout compute positions and start the animation only once.
     */
    boolean globalLayoutDone;

    public RalteNiaViewPluginTheme2(Context context) {
        super(context);
        initViews(context);
    }

    public RalteNiaViewPluginTheme2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RalteNiaViewPluginTheme2(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @Override
    public void onGlobalLayout() {
        if (!globalLayoutDone) {
            globalLayoutDone = true;
            // The listener is also removed at once, so later layout passes no longer reach this
            // method.
            layoutParent.getViewTreeObserver().removeGlobalOnLayoutListener(
                    this);
            // The icon is placed 60dp from the right edge and 60dp from the top, so with
            // widthPixels 1080 and 3px per dp it sits at (900, 180).
            int bitmapX = displayMetrics.widthPixels
                    - DensityUtils.dpToPx(this.getContext(), 60);
            int bitmapY = DensityUtils.dpToPx(this.getContext(), 60);
            int[] bitmapPoint = new int[]{bitmapX, bitmapY};
            // location[1] is the card's top in the window and becomes the lower end of the open
            // line.
            adView.getLocationInWindow(location);
            bitmapOrigin = new Point(bitmapPoint[0], bitmapPoint[1]);
            windowTop = location[1];

            if (closeIcon != null) {
                int bitmapHeight = closeIcon.getHeight();
                int bitmapWidth = closeIcon.getWidth();
                // For a 48×48 icon at (900, 180), the line starts at (924, 228).
                int centerX = bitmapOrigin.x + bitmapWidth / 2;
                int bottomY = bitmapOrigin.y + bitmapHeight;
                lineOrigin = new Point(centerX, bottomY);
                // Without an icon, no animation starts and the card keeps the visibility it was
                // inflated with.
                startAnimation();
            }
        }
    }

    /**
     * DrawAllocation is suppressed because the drop-in AnimatorSet is created inside onDraw, on
     * the pass where the open line has finished and the card is still hidden.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (closeIcon != null) {
            switch (drawState) {
                case 0:
                    canvas.drawBitmap(closeIcon, bitmapOrigin.x, bitmapOrigin.y,
                            paint);
                    if (openAnimator != null) {
                        // The lower end of the line comes from openAnimator.getAnimatedValue(). The view keeps
                        // invalidating itself while h() is true, so the line is redrawn on every
                        // pass.
                        int tempY = (Integer) openAnimator.getAnimatedValue();
                        canvas.drawLine(lineOrigin.x, lineOrigin.y,
                                lineOrigin.x, tempY, paint);
                        if (openAnimator.isRunning()) {
                            invalidate();
                        } else {
                            // The visibility check makes the drop-in run only once: startAnimation
                            // hid the card, and making it visible here stops later passes from
                            // starting the drop-in again.
                            if (adView.getVisibility() != View.VISIBLE) {
                                adView.setVisibility(View.VISIBLE);
                                com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
                                // Over 300ms the card fades in and falls from one card height
                                // above its place, overshoots 30px down, bounces to -10 and
                                // settles at 0.
                                animatorSet.playTogether(com.nineoldandroids.animation.ObjectAnimator.ofFloat(adView, "alpha", new float[]{0.0F, 1.0F, 1.0F, 1.0F}),
                                        com.nineoldandroids.animation.ObjectAnimator.ofFloat(adView, "translationY",
                                                        new float[]{-adView.getHeight(), 30.0F, -10.0F,
                                                                0.0F}));
                                animatorSet.setDuration(300L);
                                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                                animatorSet.start();
                            }
                        }
                    }
                    break;
                case 1:
                    canvas.drawBitmap(closeIcon, bitmapOrigin.x, bitmapOrigin.y,
                            paint);
                    if (closeAnimator != null) {
                        // The line is drawn as in the open state, but its lower end comes from
                        // closeAnimator.
                        int tempY = (Integer) closeAnimator.getAnimatedValue();
                        canvas.drawLine(lineOrigin.x, lineOrigin.y,
                                lineOrigin.x, tempY, paint);
                        if (closeAnimator.isRunning()) {
                            invalidate();
                        } else {
                            // When closeAnimator.isRunning() turns false, the overlay is removed straight
                            // away with no second animation.
                            dismiss((Activity) getContext(), false);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Needs lineOrigin and windowTop from onGlobalLayout. It hides the card and animates an int
     * from the line's start y to windowTop over 200ms. invalidate() then starts the onDraw loop,
     * which reads the current value on each pass.
     */
    final void startAnimation() {

        adView.setVisibility(View.INVISIBLE);
        openAnimator = com.nineoldandroids.animation.ValueAnimator
                .ofInt(new int[]{lineOrigin.y, windowTop});
        openAnimator.setDuration(200L);
        openAnimator.start();
        drawState = 0;
        invalidate();
    }

    /**
     * With animated true, the card fades out and slides up by its bottom coordinate over 200ms,
     * and DismissListener receives the end of the animation. With false, the overlay is removed
     * from the activity's decor view at once.
     */
    public final void dismiss(Activity activity, boolean animated) {
        if (animated) {
            com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
            animatorSet.playTogether(com.nineoldandroids.animation.ObjectAnimator.ofFloat(adView, "alpha", new float[]{1.0F,
                    0.0F}), com.nineoldandroids.animation.ObjectAnimator.ofFloat(adView, "translationY", new float[]{0.0F,
                    -adView.getBottom()}));
            animatorSet.setDuration(200L);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.addListener(new DismissListener(this));
            animatorSet.start();
        } else {
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A finger release that reaches this view starts the animated dismiss. Returning true
        // consumes every event that reaches the view, so views beneath the overlay do not get it.
        switch (MotionEventCompat.getActionMasked(event)) {

            case MotionEvent.ACTION_UP:
                dismiss((Activity) getContext(), true);
                break;
        }
        return true;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // initViews
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void initViews(Context context) {
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStrokeWidth(3.0f);
        setBackgroundColor(Color.parseColor("#77000000"));

        // The drawable is turned into a bitmap because onDraw draws the icon with drawBitmap.
        Drawable drawable = getResources().getDrawable(
                DrawableIds.tam_toolbar_pop_close);
        closeIcon = ImageUtils.drawableToBitmap(drawable);

        View view = inflate(context, LayoutIds.view_pop_ad_view_plugin_two,
                this);
        dotContainer = (LinearLayout) view.findViewById(ViewIds.dotContainer);
        viewPager = (AutoScrollViewPager) view.findViewById(ViewIds.viewPager);
        adView = (RelativeLayout) view.findViewById(ViewIds.adView);
        root = (LinearLayout) view.findViewById(ViewIds.root);

        ((Activity) getContext()).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        RelativeLayout.LayoutParams adParams;
        // The card is the screen width minus 20dp on each side and 1.33 times as tall as it is
        // wide; at 1080px and 3px per dp that gives 1020 × 1356.
        int pad = DensityUtils.dpToPx(context, 20);
        int adWidth = displayMetrics.widthPixels - pad * 2;
        adParams = new RelativeLayout.LayoutParams(adWidth, (int) (adWidth * 1.33));
        adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adParams.setMargins(pad, 0, pad, 0);
        root.setLayoutParams(adParams);

        // The pager height is 1.33 times the full screen width, so a 1080px-wide screen gives
        // 1436px.
        int vpHeight = (int) (displayMetrics.widthPixels * 1.33);
        RelativeLayout.LayoutParams vpParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, vpHeight);
        viewPager.setLayoutParams(vpParams);

        // The adapter receives this view, and this view is also the page-change listener that
        // moves the selected dot.
        pageListener = new AdPagerAdapter(this);
        viewPager.setAdapter(pageListener);
        viewPager.setOnPageChangeListener(this);

        // pages is still empty at this point, so the dot row is visible with no dots until
        // refreshDots runs again after pages is filled.
        refreshDots();
        configureAutoScroll();
    }

    /**
     * Stops and then restarts auto-scrolling, and sets direction to 1 and interval to 6000.
     */
    final void configureAutoScroll() {

        viewPager.stopAutoScroll();
        viewPager.startAutoScroll();
        viewPager.direction = 1;
        viewPager.interval = 6000;
    }

    final void refreshDots() {
        // A single page shows no dots. Otherwise old dots are cleared and one 10×10dp dot is added
        // per page, with dot 0 selected, a 5dp left gap from the second dot on, and 10dp below
        // each dot.
        if (pages.size() == 1) {
            dotContainer.setVisibility(View.GONE);
        } else {
            dotContainer.setVisibility(View.VISIBLE);
            if (dotContainer.getChildCount() != 0) {
                dotContainer.removeAllViews();
            }

            for (int i = 0; i < pages.size(); i++) {

                ImageView dotImageView = new ImageView(getContext());
                dotImageView.setImageDrawable(getResources().getDrawable(DrawableIds.selector_home_dot));
                dotImageView.setSelected((i == 0) ? true : false);
                int left = DensityUtils.dpToPx(getContext(), 5);
                int bottom = DensityUtils.dpToPx(getContext(), 10);
                int width = DensityUtils.dpToPx(getContext(), 10);
                int height = DensityUtils.dpToPx(getContext(), 10);
                LinearLayout.LayoutParams dotImageViewParams = new LinearLayout.LayoutParams(width, height);

                if (i == 0) {
                    dotImageViewParams.setMargins(0, 0, 0, bottom);
                } else {
                    dotImageViewParams.setMargins(left, 0, 0, bottom);
                }

                dotContainer.addView(dotImageView, i, dotImageViewParams);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    // Highlights the dot of the selected page
    @Override
    public final void onPageSelected(int i) {
        // With the row hidden, nothing changes; otherwise only the dot at index i is selected,
        // which expects one dot child per page as refreshDots builds them.
        if (dotContainer.getVisibility() == View.GONE) {
        } else {
            for (int j = 0; j < pages.size(); j++) {
                ((ImageView) dotContainer.getChildAt(j)).setSelected((i == j) ? true : false);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }
}
