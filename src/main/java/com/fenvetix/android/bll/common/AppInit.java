package com.fenvetix.android.bll.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.fenvetix.android.activity.SplashActivity;
import com.fenvetix.library.util.AppUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.common.CheckBundleTask;
import com.fenvetix.platform.common.LklPreferences;
import app.analytics.Analytics;

import java.text.SimpleDateFormat;

/**
 * Runs startup in two stages. init() posts the data migration, and CheckBundleTask later calls
 * onMoveFinished() to finish.
 */
public class AppInit implements CheckBundleTask.MoveCallBack {

    @Override
    public final void onMoveFinished() {
        AVAnalytics.trackAppOpened(new Intent());
        AVInstallation.getCurrentInstallation().saveInBackground(new AppInit$2(this));
        PushService.setDefaultPushCallback(activity, SplashActivity.class);
        AppUtil.getInstance(activity);
        String appVersion = AppUtil.getVersionCode();
        String appVersionCode = LklPreferences.getInstance().getString("AppVersionCode");

        Analytics.getInstance(activity);
        Analytics.onEvent(Analytics.EVENT_START, appVersion, "", "");

        // EVENT_VERSION_CHANGED fires once per new version code, because the stored
        // "AppVersionCode" is overwritten straight after.
        if (!appVersion.equals(appVersionCode)) {
            Analytics.getInstance(activity);
            Analytics.onEvent(Analytics.EVENT_VERSION_CHANGED, appVersion, "", "");
            LklPreferences.getInstance().putString("AppVersionCode", appVersion);
        }

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm : ss");
        simpleDateFormat.format(Long.valueOf(System.currentTimeMillis()));
        LogUtil.log("StartInit over:");

        // With callbackOnly the caller only gets onInitFinished and no screen is opened. In that
        // case "app_code" is not written, so versionChanged stays true on later starts.
        if (!callbackOnly) {
            LklPreferences preferences = LklPreferences.getInstance();
            AppUtil.getInstance(activity);
            // This is written after AppInit$1 has compared against it. So versionChanged is true
            // for this start and false on the next one with the same code.
            preferences.putString("app_code", AppUtil.getVersionCode());
            handler.postDelayed(new AppInit$3(this), 1000);
        } else {
            if (callBack != null) callBack.onInitFinished();
        }
    }

    /**
     * Each call replaces the static instance.
     */
    public static AppInit create(Activity activity) {
        return instance = new AppInit(activity);
    }

    /**
     * Both fields are set before posting so AppInit$1 and onMoveFinished see them. The handler
     * runs on the looper of the thread that constructed AppInit.
     */
    public final void init(boolean callbackOnly, AppInit$AppInitCallBack callBack) {
        this.callbackOnly = callbackOnly;
        this.callBack = callBack;
        handler.post(new AppInit$1(this));
    }

    private AppInit(Activity activity) {
        this.activity = activity;
    }

    boolean versionChanged = false;
    Activity activity;
    private Handler handler = new Handler();
    private AppInit$AppInitCallBack callBack;
    private boolean callbackOnly = false;
    private static AppInit instance;
}
