/*
 * Forwards a dialog cancel to the controller's callback, read when the cancel happens so a
 * callback set later is used; nothing happens when it is null.
 */
package app.common;

import android.content.DialogInterface;

import com.fenvetix.android.common.DialogController;

public class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final DialogController controller;

    public DialogCancelListener(DialogController controller) {
        this.controller = controller;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DialogController.ResultCallback callback = this.controller.callback;
        if (callback != null) {
            callback.onCancel();
        }
    }
}
