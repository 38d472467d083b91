/*
 * Runnable that sets the given DialogPlugin's dialogShowing field back to false when run, and does
 * nothing else.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;

public class ResetDialogFlagTaskFifth implements Runnable {
    public final DialogPlugin plugin;

    public ResetDialogFlagTaskFifth(DialogPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        plugin.dialogShowing = false;
    }
}
