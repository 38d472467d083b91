/*
 * Runnable that sets the given DialogPlugin's dialogShowing field back to false when run, and does
 * nothing else.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;

public class ResetDialogFlagTask2 implements Runnable {
    public final DialogPlugin plugin;

    public ResetDialogFlagTask2(DialogPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        plugin.dialogShowing = false;
    }
}
