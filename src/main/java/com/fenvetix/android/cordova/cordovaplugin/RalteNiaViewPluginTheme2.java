/*
 * A full-screen dimmed overlay that pages through images loaded from URLs, with indicator dots,
 * and auto-scrolls every 6000 ms. showIn adds it to the activity's decor view. On the first global
 * layout, onGlobalLayout records where a close icon and adView sit, then startEntryAnimation runs
 * a ValueAnimator whose value onDraw reads to draw a growing line down from the icon, after which
 * adView drops in. An unconsumed touch on the overlay starts an animated dismiss. A tap on an
 * image dismisses at once and passes the page index to OnItemClickListener. setUrls replaces the
 * list and rebuilds the dots, adapter and scrolling.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.fenvetix.android.R;
import com.fenvetix.android.view.viewpager.AutoScrollViewPager;

import app.cordova.plugin.task.RalteNiaAnimationListener;
import app.bill.util.AppUtils;
import app.viewpager.RecyclingPagerAdapter;
import app.imageloader.ImageLoaderHolder;
import com.fenvetix.library.util.ToastUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RalteNiaViewPluginTheme2 extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener,
        ViewPager.OnPageChangeListener {

    /**
     * Backs both the adapter and the dots, so both must be rebuilt whenever it changes, as setUrls
     * does.
     */
    public List<String> urls = new ArrayList<>();
    public RelativeLayout adView;
    public LinearLayout rootLayout;
    public AutoScrollViewPager viewPager;

    public LinearLayout dotContainer;
    public OnItemClickListener listener;

    /**
     * Filled once in initViews from the activity's default display; its width sizes the layout and
     * places the close icon.
     */
    public final DisplayMetrics metrics = new DisplayMetrics();

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Set by the first onGlobalLayout; once true, showIn can start the entry animation straight
     * away because the positions are already known.
     */
    public boolean layoutDone;
    public ValueAnimator entryAnimator;
    public ValueAnimator exitAnimator;
    public ViewGroup decorView;
    /**
     * adOrigin is the top-left corner where closeIcon is drawn. anchorPoint is the bottom centre
     * of the icon, where the line starts. adTop is adView's window y, where the entry line ends.
     */
    public Point adOrigin = new Point();
    public Point anchorPoint = new Point();
    public int adTop;
    public Bitmap closeIcon;
    public Paint paint = new Paint();

    public RalteNiaViewPluginTheme2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);

    }

    public RalteNiaViewPluginTheme2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

    }

    public RalteNiaViewPluginTheme2(Context context) {
        super(context);
        initViews(context);
    }

    public ImageAdapter adapter;

    /**
     * optString turns null or missing entries into empty strings. A new adapter replaces the old
     * one, so pages for the previous list are dropped.
     */
    public RalteNiaViewPluginTheme2 setUrls(JSONArray urls) {
        this.urls.clear();

        for (int i = 0; i < urls.length(); i++) {
            this.urls.add(urls.optString(i));
        }

        updateDots();
        configureAutoScroll();
        adapter = new ImageAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        return this;
    }

    /**
     * Raw list: each element is cast to String, so a non-String element throws ClassCastException
     * partway through, after the old URLs were cleared.
     */
    public RalteNiaViewPluginTheme2 setUrls(ArrayList urls) {
        this.urls.clear();

        for (int i = 0; i < urls.size(); i++) {
            this.urls.add((String) urls.get(i));
        }

        updateDots();
        configureAutoScroll();
        adapter = new ImageAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        return this;
    }

    public final void initViews(Context context) {
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStrokeWidth(3);
        // "#77" is the alpha byte, so the whole overlay is a partly transparent black scrim.
        setBackgroundColor(Color.parseColor("#77000000"));
        closeIcon = ToastUtil.drawableToBitmap(getResources().getDrawable(R.drawable.tam_toolbar_pop_close));
        View view = inflate(context, R.layout.view_pop_ad_view_plugin_two, this);
        dotContainer = (LinearLayout) view.findViewById(R.id.dotContainer);
        viewPager = (AutoScrollViewPager) view.findViewById(R.id.viewPager);
        adView = (RelativeLayout) view.findViewById(R.id.adView);
        rootLayout = (LinearLayout) view.findViewById(R.id.root);
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Example: if 20 dp is 60 px on a 1080 px wide screen, ww is 960 and the root is 960 by
        // 1276 (960 times 1.33, truncated), centred, with 60 px side margins.
        int margin = AppUtils.dip2px(context, 20);

        int ww = metrics.widthPixels - margin * 2;

        LayoutParams params = new LayoutParams(ww, (int) (ww * 1.33));

        params.addRule(CENTER_IN_PARENT);

        params.setMargins(margin, 0, margin, 0);

        rootLayout.setLayoutParams(params);

        // -1 is MATCH_PARENT width. The height comes from the full screen width, not ww: on a 1080
        // px screen it is 1436 (1080 times 1.33, truncated).
        int viewPagerW = -1;

        int viewPagerH = (int) (metrics.widthPixels * 1.33);

        LayoutParams viewParams = new LayoutParams(viewPagerW, viewPagerH);

        viewPager.setLayoutParams(viewParams);

        // urls is still empty here, so the adapter has no pages and updateDots leaves the
        // container visible with no dots until setUrls is called.
        adapter = new ImageAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        updateDots();
        configureAutoScroll();
    }

    /**
     * Exactly one URL hides the dots. Zero URLs leaves the container visible but empty. Otherwise
     * there is one 10 dp dot per URL, only the first selected, each with a 10 dp bottom margin and
     * a 5 dp left gap except the first.
     */
    public final void updateDots() {

        if (urls.size() == 1) {
            dotContainer.setVisibility(GONE);
            return;
        }
        dotContainer.setVisibility(VISIBLE);
        if (dotContainer.getChildCount() != 0) {
            dotContainer.removeAllViews();
        }
        for (int i = 0; i < urls.size(); i++) {
            ImageView dotView = new ImageView(getContext());
            dotView.setImageDrawable(getResources().getDrawable(R.drawable.selector_home_dot));
            dotView.setSelected(i == 0);
            int margin = AppUtils.dip2px(getContext(), 5);
            int bottomMargin = AppUtils.dip2px(getContext(), 10);

            int w = AppUtils.dip2px(getContext(), 10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
            if(i == 0){
                params.setMargins(0, 0, 0, bottomMargin);
            }
            else {
                params.setMargins(margin, 0, 0, bottomMargin);
            }
            dotContainer.addView(dotView, i, params);
        }
    }

    /**
     * Stopping first means a repeated call restarts the timer rather than stacking it. The start
     * delay and the interval are both 6000 ms.
     */
    public final void configureAutoScroll() {
        viewPager.stopAutoScroll();
        viewPager.startAutoScroll(6000);
        viewPager.setDirection(1);
        viewPager.setInterval(6000);
    }

    /**
     * Page views are recycled, and each one carries its ViewHolder in the view tag so it can be
     * reused without another findViewById.
     */
    public final class ImageAdapter extends RecyclingPagerAdapter {
        public final LayoutInflater inflater;

        public ImageAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        public final class ViewHolder {

            public final ImageView imageView;
            public ImageLoader.ImageContainer container;

            public ViewHolder(View view) {
                imageView = (ImageView) view.findViewById(R.id.newsImage);
            }
        };

        public final class ItemClickListener implements OnClickListener {

            public int position;

            public ItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                // Dismisses without animation before notifying, so the listener runs while the
                // removal from the decor view is still only posted.
                dismiss((Activity) getContext(), false);
                if (listener != null)
                    listener.onItemClick(position);
            }
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public View getView(int position, View view, ViewGroup container) {
            ViewHolder holder;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.view_pop_ad_plugin_item, container, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            String imageUrl = urls.get(position);

            // A recycled view may still hold a request for its old page. Cancelling it stops a
            // late response from drawing the wrong image, and the loading drawable is shown both
            // while waiting and on error.
            if (holder.container != null) {
                holder.container.cancelRequest();
            }
            holder.container = ImageLoaderHolder
                    .getInstance(holder.imageView.getContext().getApplicationContext())
                    .imageLoader
                    .get(imageUrl, ImageLoader.getImageListener(holder.imageView, R.drawable.home_marketing_loading, R.drawable.home_marketing_loading));
            // A new listener on every bind keeps the reported position matched to the page this
            // view now shows.
            holder.imageView.setOnClickListener(new ItemClickListener(position));

            return view;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Dots are hidden only when there is exactly one URL. Otherwise updateDots made one child
        // per URL, so getChildAt(h) exists for every h in the loop.
        if (dotContainer.getVisibility() == GONE) {
            return;
        }
        for (int h = 0; h < urls.size(); h++) {
            ImageView dot = (ImageView) dotContainer.getChildAt(h);
            dot.setSelected(position == h);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, normally the UI thread. Before the first layout, it registers for the global
     * layout so onGlobalLayout can measure before animating.
     */
    public void showIn(final Activity activity) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                decorView = (ViewGroup) activity.getWindow().getDecorView();
                decorView.addView(RalteNiaViewPluginTheme2.this);
                if (layoutDone) startEntryAnimation();
                else decorView.getViewTreeObserver().addOnGlobalLayoutListener(RalteNiaViewPluginTheme2.this);
            }
        });

    }

    public void dismiss(final Activity activity, boolean animation) {
        // The animated path fades adView and slides it up by its bottom edge over 200 ms, and
        // RalteNiaAnimationListener finishes the exit. The other path posts the removal, so the view
        // is not pulled from the decor while it is drawing or dispatching a click.
        if (animation) {


            // The end value -adView.getBottom() moves adView up until its bottom edge meets its
            // parent's top edge while it fades out.
            AnimatorSet startDismissAnimator = new AnimatorSet();
            startDismissAnimator.playTogether(
                    ObjectAnimator.ofFloat(adView, "alpha", 1F, 0F),
                    ObjectAnimator.ofFloat(adView, "translationY", 0F, -adView.getBottom())
            );
            startDismissAnimator.setDuration(200L);
            startDismissAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            startDismissAnimator.addListener(new RalteNiaAnimationListener(RalteNiaViewPluginTheme2.this));

            startDismissAnimator.start();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                    decor.removeView(RalteNiaViewPluginTheme2.this);
                }
            });
        }

    }

    public int animationState = 0; // 0 入场动画，1 退场动画

    /**
     * adView is hidden so that only the line shows; the animator runs from the icon's bottom
     * (anchorPoint.y) to adTop over 200 ms. It has no update listener, so invalidate here starts
     * the onDraw loop that redraws while it runs.
     */
    public final void startEntryAnimation() {

        adView.setVisibility(INVISIBLE);
        entryAnimator = ValueAnimator.ofInt(anchorPoint.y, adTop);
        entryAnimator.setDuration(200L);
        entryAnimator.start();
        animationState = 0;
        invalidate();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (closeIcon == null)
            return;

        // With no closeIcon, nothing past the return above is drawn and the animation states are
        // never checked.
        switch (animationState) {
            case 0: {
                canvas.drawBitmap(closeIcon, adOrigin.x, adOrigin.y, paint);

                // While the animator runs, each frame draws the line to its current value and
                // schedules the next one. When it ends, the first draw that finds adView not
                // VISIBLE shows it and plays a 300 ms drop: translationY goes -height, 30, -10, 0
                // while alpha reaches 1 by the first keyframe.
                if (entryAnimator != null) {
                    // ofInt produces Integer values, so this unboxing cast holds.
                    int updateBottom = (int) entryAnimator.getAnimatedValue();
                    canvas.drawLine(anchorPoint.x, anchorPoint.y, anchorPoint.x, updateBottom, paint);
                    if (entryAnimator.isRunning()) {
                        invalidate();
                    } else {
                        if (adView.getVisibility() != VISIBLE) {
                            adView.setVisibility(VISIBLE);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.playTogether(ObjectAnimator.ofFloat(adView, "alpha", 0F, 1F, 1F, 1F),
                                    ObjectAnimator.ofFloat(adView, "translationY", -adView.getHeight(), 30F, -10F, 0F)
                            );
                            animatorSet.setDuration(300L);
                            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                            animatorSet.start();
                        }

                    }
                }
                break;
            }
            // When exitAnimator is set and has stopped, the overlay removes itself without
            // animation.
            case 1: {
                canvas.drawBitmap(closeIcon, adOrigin.x, adOrigin.y, paint);
                if (exitAnimator != null) {
                    int updateBottom = (int) exitAnimator.getAnimatedValue();
                    canvas.drawLine(anchorPoint.x, anchorPoint.y, anchorPoint.x, updateBottom, paint);
                    if (exitAnimator.isRunning()) {
                        invalidate();
                    } else {
                        dismiss((Activity) getContext(), false);
                    }
                }
                break;
            }
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                dismiss((Activity) getContext(), true);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 计算出来弹窗的时候的位置
     */
    public void onGlobalLayout() {
        // Runs once. The listener then removes itself so later layouts don't move the anchors.
        if (layoutDone) return;
        layoutDone = true;

        decorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        // The close icon's top-left is 60 dp in from the right edge and 60 dp down. If 60 dp is
        // 180 px on a 1080 px wide screen, that gives (900, 180).
        int[] images = {metrics.widthPixels - AppUtils.dip2px(getContext(), 60), AppUtils.dip2px(getContext(), 60)};

        adView.getLocationInWindow(location);
        adOrigin = new Point(images[0], images[1]);
        adTop = location[1];

        // Without an icon there is no anchor, so no entry animation starts and adView keeps its
        // laid-out state.
        if (closeIcon == null)
            return;
        int icon_h = closeIcon.getHeight();
        int icon_w = closeIcon.getWidth();
        // Example: a 90 by 90 icon at (900, 180) gives the anchor (945, 270), and the entry line
        // grows from y 270 down to adTop.
        anchorPoint = new Point(adOrigin.x + icon_w / 2, adOrigin.y + icon_h);
        startEntryAnimation();
    }

    /**
     * Reused buffer for getLocationInWindow; index 1 holds adView's window y.
     */
    public final int[] location = new int[2];
}
