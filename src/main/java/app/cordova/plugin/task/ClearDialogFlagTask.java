/*
 * Runnable that sets the owning DialogPlugin's dialogShowing flag to false, marking that no dialog
 * is showing.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;

public class ClearDialogFlagTask implements Runnable {
    public final DialogPlugin owner;

    public ClearDialogFlagTask(DialogPlugin owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.dialogShowing = false;
    }
}
