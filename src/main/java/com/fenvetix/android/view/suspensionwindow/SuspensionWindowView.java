/*
 * Shows a floating task-center button, hidden until an image finishes loading or a show request
 * passes its checks, and routes a tap to either the task center or a marketing activity depending
 * on the task type. Two shared flags govern showing: switchState must equal "1" and enabled must
 * still be true. The close button and the hide event both set enabled to false, and no method here
 * sets it back to true. Callers must set the activity, the task type and, for marketing, the
 * activity data before a tap arrives, otherwise the tap does nothing.
 */
package com.fenvetix.android.view.suspensionwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.marketing.BusinessActivity;
import com.fenvetix.koalaui.common.GifMovieView;

import app.analytics.Analytics;
import app.core.base.common.event.window.HideSuspensionWindowEvent;
import app.core.base.common.event.window.ShowSuspensionWindowEvent;
import app.image.ImageLoader2;
import app.bundle.LauncherManager;

import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SuspensionWindowView extends LinearLayout {
    public Activity activity;
    public View suspensionView;
    public GifMovieView adGifView;
    public BusinessActivity marketingActivities;
    /**
     * Starts empty, so showWindow and the show event do nothing until a caller sets it to "1";
     * equals is called on it, so it must not be null.
     */
    public String switchState = "";
    /**
     * Once false, showWindow returns without showing, so the window stays hidden for the life of
     * this instance.
     */
    public boolean enabled = true;                 //    默认开关打开
    /**
     * The empty default matches neither branch in suspensionWindowButtonClick, so taps are ignored
     * until setTaskType is called.
     */
    public String taskType = "";

    /**
     * Turns the jpg or png file saved by the image loader into the drawable used as the button
     * background.
     */
    public final Drawable loadDrawableFromPath(final String path) {
        return BitmapDrawable.createFromPath(path);
    }

    public SuspensionWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SuspensionWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Because a root is passed, inflate attaches the layout to this view and returns that root, so
     * suspensionView is this layout itself; the bundled animation is set as the default image.
     */
    public final void initView() {
        suspensionView = View.inflate(getContext(), R.layout.zhanggui_task_center_layout, this);
        ButterKnife.bind(suspensionView,suspensionView);
        adGifView = (GifMovieView) suspensionView.findViewById(R.id.taskCenterADButton);
        adGifView.setMovieResource(R.drawable.flash_task_center);
        // Starts hidden so nothing appears until showWindow runs or an image load succeeds.
        suspensionView.setVisibility(View.GONE);
    }

    /**
     * Shows only when switchState is "1" and enabled is true, and returns early if the view is
     * already visible.
     */
    public void showWindow() {
        if (switchState.equals("1") && enabled){
            if (suspensionView != null){
                if (suspensionView.getVisibility() == View.VISIBLE){
                    return;
                }else {
                    suspensionView.setVisibility(View.VISIBLE);
                }
            }
        }else {
            return;
        }
    }

    public String getTaskType() {
        return taskType;
    }

    /**
     * Disables showing for good on this instance, not just hides it, so later show events have no
     * effect.
     */
    public void suspensionWindowCloseButtonClick() {
        enabled = false;        //   点击关闭按钮，停用该功能
        hideWindow();
    }

    /**
     * Delivered on the main thread; if the switch is not "1" the window is hidden, and if it is
     * "1" but enabled is false nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showSuspensionWindowEvent(ShowSuspensionWindowEvent message) {
        if (switchState.equals("1")){
            if (enabled){
                if (SuspensionWindowView.this.getVisibility() == View.VISIBLE){
                    return;
                }else {
                    showWindow();
                }
            }
        }else {
            hideWindow();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideSuspensionWindowEvent(HideSuspensionWindowEvent message) {
        // Removing the sticky event stops EventBus from handing the same hide request to
        // subscribers that register later.
        EventBus.getDefault().removeStickyEvent(message);
        enabled = false;
        hideWindow();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 营销活动数据
     */
    public void setMarketingActivitiesData(BusinessActivity marketingActivities) {
        this.marketingActivities = marketingActivities;
    }

    /**
     * 加载悬浮窗的图片（gif、jpg、png）
     */
    public void setSuspensionWindowGif(final String url) {
        // Hidden while loading; it becomes visible again only for a gif, jpg or png result,
        // whatever switchState or enabled hold, and any other extension leaves it hidden.
        suspensionView.setVisibility(View.GONE);

        ImageLoader2.getInstance().loadImage(url, new ImageLoader2.ImageLoadListener() {
            @Override
            public void onImageLoaded(String extension, String savePath, InputStream in) {
                switch (extension) {
                    case "gif":
                        // The gif plays as a Movie, so any earlier static background is cleared to
                        // keep it from showing behind the animation.
                        adGifView.setMovie(Movie.decodeStream(in));
                        adGifView.setBackgroundDrawable(null);
                        suspensionView.setVisibility(View.VISIBLE);
                        break;
                    case "jpg":
                    case "png":
                        // Clearing the movie stops a previous animation from being drawn over the
                        // static image.
                        adGifView.setMovie(null);
                        adGifView.setBackgroundDrawable(loadDrawableFromPath(savePath));
                        suspensionView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * 标示TaskType（任务类型），判断响应类型，根据taskType进行响应（不同的下载gif进行不同的响应）
     */
    public void setTaskType(String taskType){
        this.taskType = taskType;
    }

    /**
     * The two checks are independent: "NewbieTask" opens the task center, "MarketingActivities"
     * opens the marketing data, and a missing activity or data makes the tap a silent no-op.
     */
    public void suspensionWindowButtonClick() {
        if (taskType.equals("NewbieTask")){
            if (activity == null) return;
            Analytics.trackLabeledEvent("pageTrace", "HomeTaskCenter-1", "");
            LauncherManager.getInstance().launch(activity, "TaskCenter");
        }
        if (taskType.equals("MarketingActivities")){
            if (activity == null || marketingActivities == null) return;
            Analytics.trackLabeledEvent("pageTrace", "globleBayWindowClick-1", "");
            marketingActivities.open(activity);
        }
    }

    /**
     * Does not touch enabled, so a later show can bring the window back unless it was disabled.
     */
    public void hideWindow() {
        suspensionView.setVisibility(View.GONE);
    }

}
