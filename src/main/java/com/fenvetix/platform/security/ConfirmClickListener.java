package com.fenvetix.platform.security;

import android.app.Activity;
import android.view.View;

import app.config2.AppManager;
import f.k.b.f.integrity.SecurityGuard;

/**
 * The integrity dialog's ok button: closes every activity, then this one, and lets the guard
 * check again.
 */
public class ConfirmClickListener implements View.OnClickListener {
    final Activity activity;

    ConfirmClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppManager.getInstance().finishAllActivities();
        activity.finish();
        SecurityGuard.getInstance().reset();
    }
}
