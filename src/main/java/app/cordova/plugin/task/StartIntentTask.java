/*
 * Runnable that starts the stored intent from the stored activity when run. Exceptions from
 * startActivity, such as ActivityNotFoundException, propagate to whoever runs it.
 */
package app.cordova.plugin.task;

import android.app.Activity;
import android.content.Intent;

import com.fenvetix.android.cordova.cordovaplugin.BusinessLauncher;

public class StartIntentTask implements Runnable {
    public final Activity activity;
    public final Intent intent;

    public StartIntentTask(BusinessLauncher callee, Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.startActivity(intent);
    }
}
