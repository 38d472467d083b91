/*
 * Holds the arguments for a pay-password prompt and, when run, shows the prompt through
 * PayPwdHelper on the plugin's activity. It then reports the user's outcome to the stored Cordova
 * callback. A result is sent as a success string, and a cancellation is sent as an error with an
 * empty message.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

import app.paypwd.PayPwdHelper;

public class DialogPromptTask implements Runnable {

    public final DialogPlugin dialogPlugin;
    public final int dialogType;
    public final String title;
    public final String message;
    public final boolean cancelable;
    public final CallbackContext callback;

    public DialogPromptTask(DialogPlugin dialogPlugin, int dialogType, String title, String message, boolean cancelable, CallbackContext callback) {
        this.dialogPlugin = dialogPlugin;
        this.dialogType = dialogType;
        this.title = title;
        this.message = message;
        this.cancelable = cancelable;
        this.callback = callback;
    }

    @Override
    public void run() {
        PayPwdHelper.showPayPwdDialog(dialogPlugin.activity, dialogType, title, message, cancelable, new DialogController.ResultCallback() {
            @Override
            public void onResult(Object data) {
                // The result is cast to String, so a result of any other type throws
                // ClassCastException at this point.
                callback.success((String) data);
            }

            @Override
            public void onCancel() {
                callback.error("");
            }
        });
    }
}
