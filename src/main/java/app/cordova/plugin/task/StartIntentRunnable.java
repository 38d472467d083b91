/*
 * Runnable that starts the stored intent from the stored activity, so the start can be posted and
 * run later. An exception from startActivity is not caught here.
 */
package app.cordova.plugin.task;

import android.app.Activity;
import android.content.Intent;

import com.fenvetix.android.cordova.cordovaplugin.BusinessLauncher;

public class StartIntentRunnable implements Runnable {
    public final Activity activity;
    public final Intent intent;

    public StartIntentRunnable(BusinessLauncher callee, Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        this.activity.startActivity(this.intent);
    }
}
