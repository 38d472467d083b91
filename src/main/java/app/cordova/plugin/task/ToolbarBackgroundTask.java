/*
 * Runnable that sets the toolbar background to the given color int when the activity is an
 * LKLSTCompatActivity. For any other activity type, or a null activity, the instanceof check fails
 * and nothing happens.
 */
package app.cordova.plugin.task;

import android.app.Activity;

import com.fenvetix.android.cordova.cordovaplugin.Navigation;
import com.fenvetix.platform.app.LKLSTCompatActivity;

public class ToolbarBackgroundTask implements Runnable {
    public final Activity activity;
    public final int color;

    public ToolbarBackgroundTask(Navigation navigation, Activity activity, int color) {
        this.activity = activity;
        this.color = color;
    }

    @Override
    public void run() {
        if (activity instanceof LKLSTCompatActivity) {
            ((LKLSTCompatActivity) activity).setToolbarBackgroundColor(color);
        }
    }
}
