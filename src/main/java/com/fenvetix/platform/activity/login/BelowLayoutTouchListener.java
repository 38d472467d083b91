package com.fenvetix.platform.activity.login;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands touches on the lower part of the login screen to the screen itself, so dragging there
 * stretches the layout and a long upward drag opens the intro screen, as anywhere else.
 */
public class BelowLayoutTouchListener implements View.OnTouchListener {

    public final LoginActivity activity;

    public BelowLayoutTouchListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.onTouchEvent(event);
    }
}
