package com.fenvetix.platform.activity.login;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Pulling the feature list of LoginInstanceActivity down while its header is fully shown closes
 * the screen, the way it slid in.
 */
public class InstanceListTouchListener implements View.OnTouchListener {

    public final LoginInstanceActivity activity;
    public final View top;
    public final int topHeight;
    public final int touchSlop;
    public float touchStartY;

    public InstanceListTouchListener(LoginInstanceActivity activity, View top, int topHeight) {
        this.activity = activity;
        this.top = top;
        this.topHeight = topHeight;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - touchStartY;
                if (dy >= touchSlop && activity.instanceList.getFirstVisiblePosition() == 0
                        && top.getTop() >= activity.instanceList.getPaddingTop()) {
                    activity.closeWithAnimation();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
