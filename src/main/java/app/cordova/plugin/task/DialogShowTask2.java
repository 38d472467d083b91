/*
 * When run, shows a dialog through the shared DialogController instance on the plugin's activity,
 * using the stored message, type, style and cancelable flag. It then forwards the button text or a
 * cancellation to the Cordova callback.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

public class DialogShowTask2 implements Runnable {

    public final DialogPlugin plugin;

    public final String message;
    public final int type;
    public final int style;
    public final boolean cancelable;
    public final CallbackContext callback;

    public DialogShowTask2(DialogPlugin plugin, String message, int type, int style, boolean cancelable, CallbackContext callback) {
        this.plugin = plugin;
        this.message = message;
        this.type = type;
        this.style = style;
        this.cancelable = cancelable;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Only message, type, style and cancelable come from the task. The remaining arguments are
        // fixed as an empty string, false, null and false.
        DialogController.getInstance().showDialog(plugin.activity, message, "", type, style, false, null, cancelable, false, new DialogController.ResultCallback() {
            @Override public void onResult(Object data) {
                String btnText = (String) data;
                callback.success(btnText);
            }

            @Override public void onCancel() {
                callback.error("");
            }
        });
    }
}
