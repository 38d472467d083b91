/*
 * Shows a dialog through the shared DialogController with the given title, message, two button
 * texts, size and cancelable flag, and relays the outcome to JavaScript. A result is cast to
 * String and sent as success. A cancel sends an error with an empty message.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

public class ShowDialogTask2 implements Runnable {
    public final DialogPlugin plugin;
    public final String title;
    public final String message;
    public final String leftText;
    public final String rightText;
    public final int width;
    public final int height;
    public final boolean cancelable;
    public final CallbackContext callback;

    public ShowDialogTask2(DialogPlugin plugin, String title, String message, String leftText, String rightText, int width, int height, boolean cancelable, CallbackContext callback) {
        this.plugin = plugin;
        this.title = title;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
        this.width = width;
        this.height = height;
        this.cancelable = cancelable;
        this.callback = callback;
    }

    @Override
    public void run() {
        DialogController dialogController = DialogController.getInstance();
        dialogController.showDialog(plugin.activity, title, message, leftText, rightText, width, height, cancelable, true, new DialogController.ResultCallback() {

            @Override
            public void onResult(Object result) {
                // A result that is not a String would throw ClassCastException here instead of
                // reaching JavaScript.
                ShowDialogTask2.this.callback.success((String) result);
            }

            @Override
            public void onCancel() {
                callback.error("");
            }
        });
    }
}
