/*
 * Runnable that, when run, sets the plugin's dialogShowing flag to false, the same effect as
 * DialogDismissTask2.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;

public class DialogHideTask implements Runnable {

    public final DialogPlugin plugin;

    public DialogHideTask(DialogPlugin plugin) {
        this.plugin = plugin;
    }

    @Override public void run() {
        plugin.dialogShowing = false;
    }
}
