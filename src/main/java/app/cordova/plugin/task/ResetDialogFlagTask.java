/*
 * Runnable that sets the owning DialogPlugin's dialogShowing flag to false when run.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;

public class ResetDialogFlagTask implements Runnable {
    public final DialogPlugin owner;

    public ResetDialogFlagTask(DialogPlugin owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dialogShowing = false;
    }
}
