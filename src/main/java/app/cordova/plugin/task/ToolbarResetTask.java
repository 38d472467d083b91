/*
 * Runnable that, on an LKLSTCompatActivity, calls the toolbar's notifySubMenuClick and clears all
 * four title compound drawables, removing the one ToolbarMenuTask sets. Other activity types are
 * ignored.
 */
package app.cordova.plugin.task;

import android.app.Activity;

import com.fenvetix.android.cordova.cordovaplugin.Navigation;
import com.fenvetix.platform.app.LKLSTCompatActivity;

public class ToolbarResetTask implements Runnable {
    public final Activity activity;

    public ToolbarResetTask(Navigation callee, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity instanceof LKLSTCompatActivity) {
            ((LKLSTCompatActivity) activity).getToolbar().notifySubMenuClick();
            ((LKLSTCompatActivity) activity).getToolbar().setTitleCompoundDrawables(0, 0, 0, 0);
        }
    }
}
