/*
 * Runnable that, when run, clears the plugin's dialogShowing flag to record that no dialog is
 * showing.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;

public class DialogDismissTask2 implements Runnable {

    public final DialogPlugin plugin;

    public DialogDismissTask2(DialogPlugin plugin) {
        this.plugin = plugin;
    }

    @Override public void run() {
        plugin.dialogShowing = false;
    }
}
