package com.ralrolor.safelottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrolor.safelottery.R;

import java.util.Date;

/**
 * Scroll view over {@link #contentLayout} with a header that appears when it is pulled down at its
 * top: releasing past {@link #PULL_DISTANCE} refreshes (when enabled); the caller sets
 * {@link #refreshState} to {@link #DONE} and calls {@link #updateHeader()} when the data is back.
 */
public class RefreshableScrollView extends ScrollView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public static final int PULL_TO_REFRESH = 0;
    public static final int RELEASE_TO_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int DONE = 3;
    /** How far (px) a pull at the top must go to refresh. */
    public static final int PULL_DISTANCE = 120;

    public OnRefreshListener refreshListener;
    public boolean refreshEnabled;
    public int refreshState = DONE;
    public Date lastUpdateTime;
    public final LinearLayout headerLayout;
    public final TextView stateText;
    public final TextView lastUpdateText;
    public final LinearLayout contentLayout;
    private float pullStartY = -1;

    public RefreshableScrollView(Context context) {
        this(context, null);
    }

    public RefreshableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        stateText = new TextView(context);
        lastUpdateText = new TextView(context);
        headerLayout.addView(stateText);
        headerLayout.addView(lastUpdateText);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(headerLayout);
        root.addView(contentLayout);
        addView(root);
        updateHeader();
    }

    /** Shows the header for the current state; hides it when the refresh is done. */
    public void updateHeader() {
        switch (refreshState) {
            case PULL_TO_REFRESH:
                stateText.setText(R.string.pull_to_refresh);
                break;
            case RELEASE_TO_REFRESH:
                stateText.setText(R.string.release_to_refresh);
                break;
            case REFRESHING:
                stateText.setText(R.string.list_refreshing);
                break;
            default:
                break;
        }
        headerLayout.setVisibility(refreshState == DONE ? GONE : VISIBLE);
    }

    private void setState(int state) {
        if (refreshState != state) {
            refreshState = state;
            updateHeader();
        }
    }

    /** A row takes the touch's down, so a downward drag at the top is taken from it here as the pull. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshEnabled && refreshState != REFRESHING) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                pullStartY = getScrollY() == 0 ? ev.getY() : -1;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullStartY >= 0
                    && ev.getY() - pullStartY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!refreshEnabled || refreshState == REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = getScrollY() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullStartY >= 0 && ev.getY() > pullStartY) {
                    setState(ev.getY() - pullStartY > PULL_DISTANCE ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                if (refreshState == RELEASE_TO_REFRESH) {
                    setState(REFRESHING);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else {
                    setState(DONE);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
