/*
 * Shows a closable task-center banner with an animated gif that opens the TaskCenter business when
 * tapped. Two public fields gate visibility: status must equal "1" and enabled must be true.
 * EventBus show events check both again on the main thread. A hide event clears enabled, so this
 * instance then stays hidden even when later show events arrive. The close button only hides the
 * banner and leaves enabled set.
 */
package com.fenvetix.android.activity.main.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.event.TaskCenterADEvents;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.foundation.analytics.EventTracker;
import com.fenvetix.koalaui.common.GifMovieView;
import com.fenvetix.android.bll.common.BusinessLauncher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskCenterADView extends LinearLayout {

    private GifMovieView gifView;
    private View contentView;

    /**
     * Must be set to "1" before any show takes effect; the empty default keeps the banner hidden.
     */
    public String status = "";

    public boolean enabled = true;

    public TaskCenterADView(Context context) {
        super(context);
        initView();
    }

    public TaskCenterADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TaskCenterADView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout and returns this view itself, so
        // contentView and the binding target are this banner.
        contentView = inflate(getContext(), R.layout.zhanggui_task_center_layout, this);
        ButterKnife.bind(contentView);
        gifView = (GifMovieView) contentView.findViewById(R.id.taskCenterADButton);
        gifView.setMovieResource(R.drawable.flash_task_center);
    }

    public final void showView() {
        if (status.equals("1") && enabled) {
            if (contentView != null && contentView.getVisibility() != View.VISIBLE) {
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void hideView() {
        contentView.setVisibility(View.GONE);
    }

    @OnClick(R.id.taskCenterCloseButton)
    public void taskCenterCloseButtonClick() {
        hideView();
    }

    @OnClick(R.id.taskCenterADButton)
    public void taskCenterADButtonClick() {
        EventTracker.getInstance().track("pageTrace", "HomeTaskCenter-1", "", ApplicationEx.getInstance().session.user.userId);
        // Assumes the view's context is an Activity; the cast fails otherwise.
        BusinessLauncher.getInstance().start((Activity) getContext(), "TaskCenter", null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void showTaskCenterADEvent(TaskCenterADEvents.ShowEvent event) {
        if (status.equals("1")) {
            if (enabled && getVisibility() != View.VISIBLE) {
                showView();
            }
        } else {
            hideView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void hideTaskCenterADEvent(TaskCenterADEvents.HideEvent event) {
        // Removing the sticky copy stops EventBus from redelivering this hide to subscribers
        // registered later.
        EventBus.getDefault().removeStickyEvent(event);
        enabled = false;
        hideView();
    }

}
