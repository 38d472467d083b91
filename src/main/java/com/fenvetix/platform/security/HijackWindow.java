/*
 * Shows a warning overlay over other apps when another app's activity comes to the front. Each
 * start command checks the package of the top running task. If it is neither this app nor on the
 * SecurityConfig whitelist, the service adds a translucent, non-focusable system-alert window
 * built once in onCreate. The ready flag gates the check: it is cleared when a check begins, and
 * set again when the user taps ok (which removes the overlay) or when adding the window throws.
 * onDestroy detaches the overlay if it is still shown.
 */
package com.fenvetix.platform.security;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

import com.fenvetix.foundation.security.SecurityConfig;
import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.ViewIds;

import java.util.List;

/**
 * 界面劫持拦截
 */
public class HijackWindow extends Service implements OnClickListener {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private View overlayView;
    private Button ok;

    /**
     * True means the next start command may run the check. It stays false while the overlay is
     * shown, so repeated starts do not add the same view a second time, which WindowManager
     * rejects for an attached view.
     */
    private boolean ready = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        windowManager = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ALERT lets the overlay draw above other apps' activities, and
        // FLAG_NOT_FOCUSABLE keeps it from taking key focus.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.x = 0;
        layoutParams.y = 0;
        // Inflated once with no parent, and the same instance is reused for every add and remove
        // cycle.
        overlayView = View.inflate(this, LayoutIds.activity_dialog_hijack, null);
        ok = (Button)overlayView.findViewById(ViewIds.ok);
        ok.setOnClickListener(this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (ready) {
            ready = false;
            ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
            // Asking for one task returns at most the front task, whose top activity's package
            // decides whether to warn.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (tasks == null || tasks.size() == 0)
                return super.onStartCommand(intent,flags,startId);
            String clsName = tasks.get(0).topActivity.getPackageName();
            List list = SecurityConfig.getInstance().whitelist;
            // 自身进程或白名单
            if (clsName.equals(this.getPackageName()) || list.contains(clsName)) {
                stopSelf();
                return super.onStartCommand(intent,flags,startId);
            }
            try {
                // If adding the window throws, the attempt is posted to the main thread to run again.
                windowManager.addView(overlayView, layoutParams);
            }
            catch(Exception e) {
                // Re-arming the gate lets a later start run the check again.
                ready = true;
                new Handler(Looper.getMainLooper()).post(new WindowAddRetry(this));
            }
        }
        return super.onStartCommand(intent,flags,startId);
    }

    @Override
    public void onDestroy() {
        // removeView fails for a view that is not attached, so the overlay is only detached while
        // it has a parent.
        if (overlayView.getParent() != null)
            windowManager.removeView(overlayView);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ok)) {
            // Tapping ok re-arms the check before hiding the overlay, so the next start can warn
            // again.
            ready = true;
            if (overlayView.getParent() != null)
                windowManager.removeView(overlayView);
        }
    }
}
