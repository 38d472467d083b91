package com.fenvetix.android.bll.common;

import android.content.Intent;

import com.fenvetix.android.activity.GuideActivity;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.platform.common.LklPreferences;

class AppInit$3 implements Runnable {
    AppInit$3(AppInit appInit) {
        this.appInit = appInit;
    }

    final AppInit appInit;

    @Override
    public void run() {
        Intent intent;
        // A changed version code goes to the guide screen and sets "first_open_app" to false.
        // Otherwise the main screen opens directly.
        if (appInit.versionChanged) {
            intent = new Intent(appInit.activity, GuideActivity.class);
            LklPreferences.getInstance().putBoolean("first_open_app", false);
        } else {
            intent = new Intent(appInit.activity, MainActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        appInit.activity.startActivity(intent);
        // The starting activity is finished so Back does not return to it.
        appInit.activity.finish();
    }
}
