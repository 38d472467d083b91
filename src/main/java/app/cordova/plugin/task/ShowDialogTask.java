/*
 * Runnable that opens an input dialog through the shared DialogController with the given message,
 * title, mode, style and cancelable flag, starting from empty input. It relays the outcome to the
 * Cordova callback: the entered text as success, or an empty error on cancel.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

public class ShowDialogTask implements Runnable {
    public final String message;
    public final int mode;
    public final int style;
    public final String title;
    public final boolean cancelable;
    public final CallbackContext callback;
    public final DialogPlugin callee;

    public ShowDialogTask(DialogPlugin callee, String message, int mode, int style, String title, boolean cancelable, CallbackContext callback) {
        this.callee = callee;
        this.message = message;
        this.mode = mode;
        this.style = style;
        this.title = title;
        this.cancelable = cancelable;
        this.callback = callback;
    }

    @Override
    public void run() {
        DialogController.getInstance().showInputDialog(callee.activity, message, "", mode, style, true, title, cancelable, false, new DialogController.ResultCallback() {
            @Override
            public void onResult(Object data) {
                // The result is cast to String, so the controller must deliver the input as a
                // String.
                callback.success((String) data);
            }

            @Override
            public void onCancel() {
                callback.error("");
            }
        });
    }
}
