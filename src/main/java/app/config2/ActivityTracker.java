/*
 * Tracks whether the app is in the foreground through activity lifecycle callbacks. A count of
 * started activities detects the first start of a visible session, which triggers an upgrade check
 * and starts a session. Resume and stop callbacks re-query the process importance from
 * ActivityManager to update a shared static background flag, and a resume from background also
 * calls RtcManager.
 */
package app.config2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

import app.bundle.upgrade.UpgradeChecker;
import app.rtc.RtcManager;
import app.upgrade2.SessionHelper;

import java.util.List;

/**
 * 客户端从后台切换到前台
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so it is shared across tracker instances; it starts true so the first resume always
     * re-queries the process state.
     */
    public static boolean inBackground = true;
    public int startedCount = 0;
    public boolean changingConfigs = false;

    /**
     * Finds this app's process by package name and returns true when its importance is anything
     * other than IMPORTANCE_FOREGROUND; a null process list or no matching entry returns false.
     */
    public final boolean isInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                Crashlytics.log(context.getPackageName() + "此appimportace =" +
                        appProcess.importance +
                        ",context.getClass().getName()=" + context.getClass().getName());
                return (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (inBackground) {
            inBackground = isInBackground(activity);
            RtcManager.checkUserInfo(!inBackground);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: on rotation the old activity stops with changingConfigs true and the count
        // drops from 1 to 0; the recreated activity brings it back to 1, but the upgrade and
        // session calls are skipped.
        if (++startedCount == 1 && !changingConfigs) {
            UpgradeChecker.getInstance().checkUpgrade(false, null);
            SessionHelper.startSession();
            SessionHelper.checkSessionTimeout();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        changingConfigs = activity.isChangingConfigurations();
        startedCount--;
        if (!inBackground) {
            inBackground = isInBackground(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
