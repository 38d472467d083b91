/*
 * Builds a full-screen overlay that dims the activity, centres an ad box holding an auto-scrolling
 * pager with dot indicators, and adds a close button above the box. In state 0 the first draw
 * reveals the box with a drop-in animation, and in state 1 a draw removes the overlay outright. A
 * tap anywhere or on the close button starts the fading dismissal. The context is cast to Activity
 * throughout, so the view must be created with an Activity and added to that activity's decor
 * view.
 */
package com.fenvetix.platform.cordovaplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.fenvetix.platform.DrawableIds;
import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.ViewIds;
import com.fenvetix.foundation.util.DensityUtils;
import com.fenvetix.android.view.viewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出式广告视图, 点击任意位置或关闭按钮后收起
 */
public class RalteNiaViewPlugin extends RelativeLayout implements
        ViewTreeObserver.OnGlobalLayoutListener, ViewPager.OnPageChangeListener, View.OnClickListener
{

    private AutoScrollViewPager viewPager;// 滚动式图片轮播条
    private LinearLayout dotContainer;// 指示点容器
    RelativeLayout adView;
    private RelativeLayout rootView;

    /**
     * Only its size is read here, and it drives the dots; with an empty list the dot container is
     * shown but holds no dots.
     */
    List adList = new ArrayList();
    private ImageView closeButton;


    private final DisplayMetrics displayMetrics = new DisplayMetrics();
    private Paint strokePaint = new Paint();
    private final int[] location = new int[2];

    RalteNiaTask adTask;
    private RalteNiaPagerAdapter pagerAdapter;
    /**
     * 0 plays the entrance on draw; 1 removes the view on draw.
     */
    int state = 0;

    public RalteNiaViewPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RalteNiaViewPlugin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @Override
    public void onGlobalLayout() {
        // Records adView's position in the window into location, then asks for a redraw.
        adView.getLocationInWindow(location);
        invalidate();
    }

    @SuppressLint("DrawAllocation") @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (state) {
            case 0:
                if (adView.getVisibility() != View.VISIBLE) {// 只执行一次动画
                    adView.setVisibility(View.VISIBLE);
                    AnimatorSet set = new AnimatorSet();
                    // Keyframes: alpha rises from 0 to 1 in the first third and then holds, while
                    // translationY starts one box height above, drops 30 px past rest, rebounds to
                    // 10 px above and settles at 0, all within 300 ms.
                    set.playTogether(ObjectAnimator.ofFloat(adView, "alpha", new float[]{0.0F, 1.0F, 1.0F, 1.0F}),
                            ObjectAnimator.ofFloat(adView, "translationY", new float[]{-adView.getHeight(), 30f, -10f, 0f})
                    );
                    //设置动画总时长
                    set.setDuration(300);
                    set.setInterpolator(new AccelerateDecelerateInterpolator());
                    //开始动画
                    set.start();
                }
                break;
            case 1:
                dismissAd((Activity) getContext(), false);
                break;
        }


    }

    /**
     * Smooth mode slides adView up by its bottom coordinate while fading it over 200 ms and hands
     * the end to RalteNiaDismissListener; non-smooth mode detaches the overlay from the decor view
     * at once.
     */
    public final void dismissAd(final Activity activity,boolean smooth){
        if(!smooth){
            ((ViewGroup)activity.getWindow().getDecorView()).removeView(this);
        }else {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(adView, "alpha", new float[]{1.0F, 0.0F}),
                    ObjectAnimator.ofFloat(adView, "translationY", new float[]{0f, -adView.getBottom()})
            );
            //设置动画总时长
            set.setDuration(200);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addListener(new RalteNiaDismissListener(this));
            //开始动画
            set.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        dismissAd((Activity) getContext(),true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_UP:
                dismissAd((Activity) getContext(),true);
                break;
        }
        // Returning true consumes every touch, so nothing beneath the overlay reacts; only
        // ACTION_UP dismisses, so a tap acts once, on release.
        return true;
    }

    private void initViews(Context context) {

        strokePaint.setColor(Color.parseColor("#FFFFFF"));
        strokePaint.setStrokeWidth(3);

        // Black with alpha 0x77 dims the activity beneath the overlay.
        setBackgroundColor(Color.parseColor("#77000000"));

        // Inflating with this as root attaches the layout as children, so the lookups below search
        // this view.
        View view = View.inflate(context, LayoutIds.view_pop_ad_plugin, this);

        dotContainer = (LinearLayout) view.findViewById(ViewIds.dotContainer);
        viewPager = (AutoScrollViewPager) view.findViewById(ViewIds.viewPager);
        adView = (RelativeLayout) view.findViewById(ViewIds.adView);
        rootView = (RelativeLayout) view.findViewById(ViewIds.rootView);

        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);



        /* ************初始化可循环滚动的广告条*************** */
        int px = DensityUtils.dp2px(context, 20);
        // On a 1080 px wide screen at density 3, px is 60, width is 960 and height is 1276 (960 ×
        // 1.33, truncated); the box is centred with 60 px side margins.
        int width = displayMetrics.widthPixels - px*2;
        int height = (int) (width * 1.33);
        RelativeLayout.LayoutParams lpImgs = new RelativeLayout.LayoutParams(width, height);
        lpImgs.addRule(RelativeLayout.CENTER_IN_PARENT);
        lpImgs.setMargins(px, 0, px, 0);
        rootView.setLayoutParams(lpImgs);

        // The pager height uses the full screen width, e.g. 1436 px for 1080 px, so the pager is
        // taller than the box computed above.
        int pagerHeight = (int) (displayMetrics.widthPixels * 1.33);
        RelativeLayout.LayoutParams vpImgs = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pagerHeight);
        viewPager.setLayoutParams(vpImgs);
        pagerAdapter = new RalteNiaPagerAdapter(this);
        viewPager.a(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // adList is still the empty list from its initializer here; onPageSelected rebuilds the
        // dots once the count differs.
        updateDots();
        viewPager.e();
        viewPager.d();
        viewPager.i= 1;
        viewPager.h = 6000;


        closeButton = new ImageView(context);
        closeButton.setBackgroundResource(DrawableIds.tam_toolbar_pop_close);
        px = DensityUtils.dp2px(context, 30);
        LayoutParams closeLayoutParams = new LayoutParams(px, px);
        // ALIGN_PARENT_END exists from API 17; older devices fall back to ALIGN_PARENT_RIGHT.
        if(Build.VERSION.SDK_INT>16)
        {
            closeLayoutParams.addRule(ALIGN_PARENT_END);
        }
        else
        {
            closeLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        }
        // With a 1920 px tall screen at density 3 and a box height of 1276, the top margin is
        // (1920 − 1276) / 2 − 45 = 277 px, which puts the button 15 dp above the centred box; the
        // right margin is 5 dp.
        closeLayoutParams.setMargins(0, (displayMetrics.heightPixels-height)/2 - DensityUtils.dp2px(context, 15),DensityUtils.dp2px(context, 5),0);

        closeButton.setLayoutParams(closeLayoutParams);
        closeButton.setOnClickListener(this);
        addView(closeButton);

    }

    private void updateDots() {

        // A single ad needs no indicator, so the container is hidden but its old children are
        // kept.
        if (adList.size() == 1) {
            dotContainer.setVisibility(View.GONE);
        } else {
                dotContainer.setVisibility(View.VISIBLE);

                if (dotContainer.getChildCount() != 0) {
                    // Old dots are cleared so that a rebuild does not duplicate them.
                    dotContainer.removeAllViews();
                }

                for (int i = 0; i < adList.size(); i++) {

                    ImageView imageView = new ImageView(getContext());
                    imageView.setImageDrawable(getResources().getDrawable(DrawableIds.selector_home_dot));
                    imageView.setSelected((i == 0 ? true : false));
                    int marginLeft = DensityUtils.dp2px(getContext(), 5);
                    int marginBottom = DensityUtils.dp2px(getContext(), 10);
                    int size = DensityUtils.dp2px(getContext(), 10);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    // Only the first dot starts selected and has no left gap; the later dots get 5
                    // dp, and every dot is 10 dp square with a 10 dp bottom margin.
                    if (i == 0)
                        params.setMargins(0, 0, 0, marginBottom);
                    else
                        params.setMargins(marginLeft, 0, 0, marginBottom);

                    dotContainer.addView(imageView, i, params);
                }
            }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int pos_adapter) {
        // Rebuilds the dots when the number of ads has changed since they were made.
        if (dotContainer.getChildCount() != adList.size()) {
            updateDots();
        }
        if (dotContainer.getVisibility() != GONE) {
            // 设置指示器图片状态
            for (int i = 0; i < adList.size(); i++) {
                ImageView imageView = (ImageView) dotContainer.getChildAt(i);
                // Expects one dot per ad: the dot at pos_adapter is selected and all others are
                // cleared.
                imageView.setSelected((pos_adapter == i ? true : false));
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
