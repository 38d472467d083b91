/*
 * Full-screen dimmed overlay, attached to an activity's decor view, that lowers an ad card on a
 * white line hanging from a close icon drawn at an anchor view's window position. init inflates
 * and sizes the layout, seeds ads with one default entry, wires up the auto-scrolling pager and
 * its dots, and sends the ad request. show attaches the view. onGlobalLayout then waits for the
 * anchor to have a size, fills the positions that startDropAnimation and onDraw share, and starts
 * the drop. An outside release, an item click or a finished retract leads to hide, which takes the
 * view off screen and posts PopAdDismissEvent.
 */
package com.fenvetix.android.activity.main.view;

import org.greenrobot.eventbus.EventBus;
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

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.marketing.BusinessActivity;
import com.fenvetix.android.view.viewpager.AutoScrollViewPager;

import app.http.RequestParams;
import app.config2.AppContext;
import app.core.platform.feature.home.event.PopAdDismissEvent;
import app.raltenia.RalteNiaAnimationListener;
import app.raltenia.RalteNiaLoadCallback;
import app.bill.util.AppUtils;
import app.viewpager.RecyclingPagerAdapter;
import app.http.HttpClient;
import com.fenvetix.library.util.ToastUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RalteNiaView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener, ViewPager.OnPageChangeListener, View.OnClickListener{


    public LinearLayout dotContainer;
    public AutoScrollViewPager viewPager ;
    public RelativeLayout adView ;
    public LinearLayout rootView ;
    public ImageView bottomAD ;

    /**
     * Optional callback, notified before hide on an outside release and on a pager item click;
     * hide itself never calls it.
     */
    public DismissListener dismissListener;

    public View anchorView;
    /**
     * onDraw reads the animated value of enterAnimator each frame as the lower end of the rope;
     * exitAnimator is read the same way in state 1.
     */
    public ValueAnimator enterAnimator;
    public ValueAnimator exitAnimator;
    public Bitmap closeBitmap;

    //anchorview是否已经布局
    public boolean laidOut;

    //弹窗的y坐标
    public  int adViewY;
    //广告的高度
    public  int adViewHeight;

    /**
     * Set in loadAds to a tenth of adViewHeight; also used to lift the dots above the bottom ad
     * when that ad is shown.
     */
    public int bottomAdHeight;

    //广告数据
    public List<BusinessActivity> ads = new ArrayList<>();

    public BusinessPagerAdapter adapter ;

    public final DisplayMetrics displayMetrics = new DisplayMetrics();

    //关闭按钮的位置
    public Point bitmapPosition = new Point();

    //绳子起点（关闭按钮底部中点）
    public Point anchorCenter = new Point();

    //动画使用画笔
    public Paint paint = new Paint();

    // 弹窗Window的位置
    public final int[] adViewLocation = new int[2];

    // 当前状态 //0.掉落状态，1.撤回状态
    public int state = 0;

    /**
     * When non-null, a click on the bottom ad opens a BusinessActivity built from this JSON.
     */
    public JSONObject adData ;

    /**
     * Replaces the list shared with the adapter and rebuilds the dots, which also resets the
     * bottom ad to hidden. It then reruns loadAds, so the request is sent again, and installs a
     * fresh adapter so the pager reads the new size. Returns this for chaining.
     */
    public RalteNiaView setAds(List<BusinessActivity> ads) {
        this.ads = ads;
        refreshDots();
        loadAds();
        this.adapter = new BusinessPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        return this;
    }

    @Override
    public void onClick(View v) {
        // The only view given this listener is the bottom ad, in setViewState state 1; the context
        // is cast to Activity, so the view must be created from one.
        if(adData != null){
            new BusinessActivity(adData).open((Activity) getContext());
        }
    }

    /**
     * Pager adapter over RalteNiaView.ads; recycled item views keep their ViewHolder in the view tag.
     */
    public final class BusinessPagerAdapter extends RecyclingPagerAdapter
    {

        public final LayoutInflater inflater;

        public BusinessPagerAdapter()
        {
            this.inflater = LayoutInflater.from(RalteNiaView.this.getContext());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            ViewHolder holder;

            // Recycled views already carry their ViewHolder in the tag; new ones inflate the pager
            // item layout without attaching it and store a holder, so each item view is looked up
            // once.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = this.inflater
                        .inflate(R.layout.view_home_pager_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // position indexes straight into ads, so getCount must match the list in use; Glide is
            // bound to the application context, not to this view.
            BusinessActivity houseAd = RalteNiaView.this.ads.get(position);
            String imgUrl = houseAd.getImgUrl();

            com.bumptech.glide.Glide.with(AppContext.getInstance().application)
                    .load(imgUrl).into(holder.image);

            // Each bind sets a new listener that captures this page's position, replacing the one
            // a recycled view had before.
            holder.image.setOnClickListener(new AdItemClickListener(position));

            return convertView;
        }

        public final class ViewHolder {

            public final ImageView image;

            public ViewHolder(View view) {
                view.findViewById(R.id.viewPager);
                this.image = (ImageView)view.findViewById(R.id.newsImage);
            }
        }

        public final class AdItemClickListener implements View.OnClickListener {

            public int position;

            public AdItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                if(dismissListener != null){
                    dismissListener.onDismiss();
                }
                // Closes without the retract animation before opening the chosen ad; both calls
                // cast the context to Activity.
                RalteNiaView.this.hide((Activity) RalteNiaView.this.getContext(),false);
                RalteNiaView.this.ads.get(position).open((Activity) RalteNiaView.this.getContext());
            }
        }

        @Override
        public int getCount() {
            // Page count follows the current ads list, which starts at one from the default entry.
            return ads.size();
        }
    }



    /**
     * Every constructor ends in init, so the layout is inflated and sized and the request is sent
     * at creation.
     */
    public RalteNiaView(Context context) {
        super(context);
        init(context);
    }

    public RalteNiaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RalteNiaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 根据是否显示底部广告调整指示点位置
     */
    private void setDotContainerLocation(boolean isShowBottomAD) {
        // Dots sit at the bottom centre. The bottom margin is in raw pixels: a bottomAdHeight of
        // 127 gives 139 px, which clears the bottom ad; otherwise it is 12 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        if (isShowBottomAD) {
            params.setMargins(0,0,0,bottomAdHeight + 12);
        }else {
            params.setMargins(0,0,0, 12);
        }
        dotContainer.setLayoutParams(params);
    }

    /**
     * Static entry to setViewState; position is the state code 0 or 1.
     */
    public static void applyViewState(RalteNiaView container,int position) {
        container.setViewState(position);
    }


    //0.隐藏底部广告，1.显示底部广告
    private void setViewState(int state) {
        // Any value other than 0 or 1 changes nothing.
        switch (state) {
            case 0:
                bottomAD.setVisibility(View.GONE);
                bottomAD.setOnClickListener(null);
                setDotContainerLocation(false);
                break;
            case 1:
                bottomAD.setVisibility(View.VISIBLE);
                bottomAD.setOnClickListener(this);
                setDotContainerLocation(true);
                break;
        }
    }


    /**
     * 初始化及红点
     */
    public final void refreshDots() {
        // Every rebuild starts with the bottom ad hidden and the dots at their low position.
        applyViewState(this, 0);
        // With fewer than two ads the dots are hidden and left as they were, since a single page
        // needs no indicator.
        if (ads.size() < 2) {
            dotContainer.setVisibility(View.GONE);
            return;
        } else {
            dotContainer.setVisibility(View.VISIBLE);
        }

        // Old dots are cleared so the child count equals ads.size(), which onPageSelected relies
        // on when it indexes children by page.
        if (dotContainer.getChildCount() != 0) {
            dotContainer.removeAllViews();
        }
        int dotSize = ads.size();
        for (int i = 0; i < dotSize; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_home_dot));
            // Only the first dot starts selected, matching page 0.
            imageView.setSelected(i == 0);
            LinearLayout.LayoutParams params;
            int m5dp = AppUtils.dpToPx(getContext(), 5);
            int m8dp = AppUtils.dpToPx(getContext(), 10);
            params = new LinearLayout.LayoutParams(AppUtils.dpToPx(getContext(), 10), AppUtils.dpToPx(getContext(), 10));
            // Each dot is 10 dp square with 10 dp below it, and every dot after the first gets a 5
            // dp left gap. Three ads give a row 10+5+10+5+10 = 40 dp wide.
            if(i == 0)
            {
                params.setMargins(0, 0, 0, m8dp);
            }else {
                params.setMargins(m5dp, 0, 0, m8dp);
            }

            dotContainer.addView(imageView, i, params);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffsetPercent, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Skipped while the dots are hidden; otherwise exactly the dot at the selected position is
        // marked selected.
        if (dotContainer.getVisibility() != View.GONE) {
            int dotCount = ads.size();
            for (int i = 0; i < dotCount; i++) {
                ((ImageView) dotContainer.getChildAt(i)).setSelected(position == i);
            }
        }
    }


    /**
     * Needs an Activity context, because it reads display metrics from that activity's window
     * manager.
     */
    public final void init(Context context) {
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStrokeWidth(3F);
        // Semi-transparent black fills the whole overlay behind the card; the paint is white at 3
        // px for the rope and the icon.
        setBackgroundColor(Color.parseColor("#77000000"));

        closeBitmap = ToastUtil.drawableToBitmap(getResources().getDrawable(R.drawable.tam_toolbar_pop_close));
        View inflate = View.inflate(context, R.layout.view_pop_ad, this);
        // View.inflate with this as root returns this view, so binding fills this view's layout
        // fields, which must exist before the sizing below.
        ButterKnife.bind(inflate,inflate);
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The card is the screen width minus 20 dp per side, and 1.33 times that in height. At
        // 1080 px and density 3 this gives 960 by 1276, and adViewHeight keeps 1276.
        int paddingdp = AppUtils.dpToPx(context, 20);
        int width = this.displayMetrics.widthPixels - paddingdp * 2;
        int height = (int)(width * 1.33);
        this.adViewHeight = height;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(paddingdp,0,paddingdp,0);
        rootView.setLayoutParams(params);

        //当默认图片
        JSONObject object = new JSONObject();
        try {
            object.put("Para","CashLoan");
            object.put("Type",2);
            object.put("ImgUrl","");
        } catch (JSONException e) {
        }
        BusinessActivity activity = new BusinessActivity(object);
        // The default entry gives the pager one page before any ad list arrives.
        ads.add(activity);

        int imageHeight = (int) (this.displayMetrics.widthPixels * 1.33);
        RelativeLayout.LayoutParams imageparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,imageHeight);
        viewPager.setLayoutParams(imageparams);
        this.adapter = new BusinessPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        refreshDots();
        // Auto-scroll is stopped, then restarted with a 6000 ms delay and a 6000 ms interval.
        viewPager.stopAutoScroll();
        viewPager.startAutoScroll(6000);
        viewPager.setDirection(1);
        viewPager.setInterval(6000);

        loadAds();
    }

    public final void loadAds() {

        // The bottom ad strip is a tenth of the card height, for example 127 px for 1276, pinned
        // to the bottom of its parent.
        bottomAdHeight = (int)(this.adViewHeight * 0.1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,bottomAdHeight);
        params.addRule(ALIGN_PARENT_BOTTOM);
        bottomAD.setLayoutParams(params);

        RequestParams entity = new RequestParams((Map) null);
        entity.putString("Code", "SYtanchuangfushu20181120");
        // Async request. The response is handled by RalteNiaLoadCallback.
        HttpClient.create("getActivityList.do").setParams(entity).setAsync(true)
                .setCallback(new RalteNiaLoadCallback(this)).execute();
    }


    /**
     * 显示在anchorView的位置
     *
     * 将此view添加到当前Window，在onGlobalLayout中开启动画
     */
    public synchronized void show(final Activity activity, final View anchorView) {
        this.anchorView = anchorView;
        // new Handler() binds to the calling thread's looper, so show must run on a looper thread;
        // posting defers the attach to a later message.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                final ViewGroup windowView = (ViewGroup) activity.getWindow().getDecorView();
                try {
                    // Detaching from any previous parent first keeps addView from throwing when
                    // show is called again.
                    ViewGroup parent = (ViewGroup) RalteNiaView.this.getParent();
                    if (parent != null) {
                        parent.removeView(RalteNiaView.this);
                    }
                } catch (Exception e) {
                }

                windowView.addView(RalteNiaView.this);
                RalteNiaView.this.setVisibility(View.VISIBLE);

                if (!RalteNiaView.this.laidOut) {
                    // Removing before adding keeps this listener registered on the anchor only
                    // once across repeated calls.
                    anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(RalteNiaView.this);
                    anchorView.getViewTreeObserver().addOnGlobalLayoutListener(RalteNiaView.this);
                }

                //anchorView已布局完成时直接开始动画
                if (RalteNiaView.this.laidOut) {
                    // Once an earlier layout has set the positions, later shows replay the drop at
                    // once with the stored coordinates.
                    RalteNiaView.this.startDropAnimation();
                }
            }
        });
    }

    /**
     * 演示一个掉入动画
     */
    public final void startDropAnimation() {
        // The card stays invisible while the rope grows; onDraw reveals it when the animator
        // finishes.
        adView.setVisibility(View.INVISIBLE);
        //掉落点到指定点
        enterAnimator = ValueAnimator.ofInt(anchorCenter.y, adViewY);
        enterAnimator.setDuration(200);
        enterAnimator.start();
        this.state = 0;
        invalidate();
    }

    public void stopAutoScroll(){
        if(viewPager != null){
            viewPager.pauseAutoScroll();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 绘制绳子样式的动画
     */
    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn over the children until the close icon bitmap exists.
        if (closeBitmap == null) return;

        switch (state) {
            case 0://初始态
                canvas.drawBitmap(closeBitmap, bitmapPosition.x, bitmapPosition.y, paint);
                if (enterAnimator != null) {
                    int height = (int) enterAnimator.getAnimatedValue();
                    canvas.drawLine(anchorCenter.x, anchorCenter.y, anchorCenter.x, height, paint);

                    // Calling invalidate while the animator runs makes onDraw the frame loop for
                    // the rope.
                    if (enterAnimator.isRunning()) {//动画进行中，继续重绘
                        invalidate();
                    } else {//弹窗降落完毕
                        // The visibility check makes the reveal run once, because later redraws
                        // find adView already VISIBLE.
                        if (adView.getVisibility() != View.VISIBLE) {
                            adView.setVisibility(View.VISIBLE);

                            AnimatorSet axs = new AnimatorSet();
                            // The card fades in while moving from one card height above its place
                            // to 30 px below, then to -10 and 0, over 300 ms, which gives a small
                            // bounce.
                            axs.playTogether(new Animator[]{
                                    ObjectAnimator.ofFloat(adView, "alpha", new float[]{0f, 1f, 1f, 1f}),
                                    ObjectAnimator.ofFloat(adView, "translationY", new float[]{-adView.getHeight(), 30f, -10f, 0f})
                            });
                            axs.setDuration(300);
                            axs.setInterpolator(new AccelerateDecelerateInterpolator());
                            axs.start();
                        }
                    }
                }
                break;
            case 1://绳子撤回态
                canvas.drawBitmap(closeBitmap, bitmapPosition.x, bitmapPosition.y, paint);
                // Retract state: the rope is drawn the same way from exitAnimator, and when that
                // animator stops the view is removed without a further animation.
                if (exitAnimator != null) {
                    int height = (int) exitAnimator.getAnimatedValue();
                    canvas.drawLine(anchorCenter.x, anchorCenter.y, anchorCenter.x, height, paint);

                    if (exitAnimator.isRunning()) {
                        invalidate();
                    } else {
                        hide((Activity) getContext(), false);
                    }
                }
                break;
        }
    }

    /**
     * 监听此view outerAction up 事件,即可关闭此view
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release that reaches this handler dismisses with the retract animation; touches
        // consumed by clickable children, such as pager images or the bottom ad, never get here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                if(dismissListener != null){
                    dismissListener.onDismiss();
                }
                hide((Activity) getContext(), true);
                break;
        }

        // Returning true for every event consumes the whole gesture, so views under the overlay
        // get no touches while it is shown.
        return true;
    }

    /**
     * 隐藏PopAdView，是否执行撤回动画
     */
    public void hide(Activity fromActivity, boolean withAnimation) {
        // Animated path: the card fades out and moves up by its bottom coordinate in 200 ms, and
        // RalteNiaAnimationListener receives the animation's callbacks.
        if (withAnimation) {
            AnimatorSet axs = new AnimatorSet();
            axs.playTogether(new Animator[]{
                    ObjectAnimator.ofFloat(adView, "alpha", new float[]{1f, 0f}),
                    ObjectAnimator.ofFloat(adView, "translationY", new float[]{0f, -adView.getBottom()})});
            axs.setDuration(200);
            axs.setInterpolator(new AccelerateDecelerateInterpolator());
            axs.addListener(new RalteNiaAnimationListener(this));
            axs.start();
        } else {
            // The removal is posted, so it runs after the current pass; the retract path in onDraw
            // calls hide from inside a draw.
            post(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) fromActivity.getWindow().getDecorView()).removeView(RalteNiaView.this);
                }
            });
        }


        // The dismiss event is posted at once on both paths, before the posted removal runs or the
        // animation ends.
        final PopAdDismissEvent dismissEvent = new PopAdDismissEvent();
        EventBus.getDefault().post(dismissEvent);
    }

    /**
     * 计算关闭按钮与弹窗的位置
     */
    @Override
    public void onGlobalLayout() {

        // Once the anchor has had a size, later layouts are ignored.
        if (laidOut) {//全局监听只执行一次
            return;
        }

        if (anchorView != null) {
            // laidOut becomes true only when the anchor's size is non-zero; a zero size returns
            // here and keeps the listener for the next layout pass.
            this.laidOut = anchorView.getHeight() > 0 && anchorView.getWidth() > 0;
            // Removed only once the anchor has a size. Until then it keeps listening and laidOut
            // stays false.
            if (!laidOut) {
                return;
            }
            anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            return;
        }

        //需要等到anchorview 布局完成才能获取它的坐标
        int[] anchorLocation = new int[2];
        // Both locations are in window coordinates, which onDraw uses directly as canvas
        // positions.
        anchorView.getLocationInWindow(anchorLocation);
        adView.getLocationInWindow(adViewLocation);

        // The icon's top-left corner is placed at the anchor's top-left corner, and the card's top
        // y is where the rope ends.
        bitmapPosition = new Point(anchorLocation[0], anchorLocation[1]);
        //弹窗的坐标，是开始动画终点
        adViewY = adViewLocation[1];

        // Without the icon bitmap, the positions are stored but no animation starts.
        if (closeBitmap == null) {
            return;
        }

        // The rope starts at the icon's bottom centre: an anchor at (40, 100) with a 48 by 48 icon
        // gives (64, 148).
        this.anchorCenter = new Point(bitmapPosition.x + closeBitmap.getWidth() / 2, bitmapPosition.y + closeBitmap.getHeight());

        startDropAnimation();
    }

    public interface DismissListener{
        void onDismiss() ;
    }


    public void setListener(DismissListener dismissListener){
        this.dismissListener = dismissListener ;
    }
}
