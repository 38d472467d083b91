package com.fenvetix.platform.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;

import com.fenvetix.foundation.util.StringUtils;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.activity.login.LoginGestureLockActivity;

/**
 * Locks the app when the screen goes off: if the screen is locked and the current user has a
 * gesture password, the gesture lock opens over the top activity.
 */
public class ScreenOffReceiver extends BroadcastReceiver {

    private final ApplicationEx app;

    public ScreenOffReceiver(ApplicationEx app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) || !ToastUtil.isScreenLocked(context)) {
            return;
        }
        if (app.appManager == null || !StringUtils.isNotEmpty(app.appManager.currentUser.gesturePwd)
                || app.activityStack.isEmpty()) {
            return;
        }
        Object activity = app.activityStack.getLast();
        if (!(activity instanceof LoginGestureLockActivity)) {
            app.appManager.resetGestureVerified();
            Intent lock = new Intent((Context) activity, LoginGestureLockActivity.class);
            lock.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ((FragmentActivity) activity).startActivity(lock);
        }
    }
}
