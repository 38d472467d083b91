/*
 * Shows a one-button message dialog through the shared DialogController and reports a left-button
 * tap to JavaScript as success with an empty string. The button text is the given text unless it
 * is empty or the literal null, in which case defaultText is used.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

import app.ui.dialog.AlertDialogFragment;
import app.util2.StringUtils2;

public class ShowMessageDialogTask implements Runnable {
    public final DialogPlugin plugin;
    public final String title;
    public final String message;
    public final String text;
    public final String defaultText;
    public final CallbackContext callback;

    public ShowMessageDialogTask(DialogPlugin plugin, String title, String message, String text, String defaultText, CallbackContext callback) {
        this.plugin = plugin;
        this.title = title;
        this.message = message;
        this.text = text;
        this.defaultText = defaultText;
        this.callback = callback;
    }

    @Override
    public void run() {
        // E.g. text null with defaultText OK gives a button labelled OK; a tap on any other button
        // type sends nothing.
        DialogController.getInstance().showDialog(plugin.activity, 0, this.title, this.message, !StringUtils2.isEmpty(text) && !StringUtils2.contentEquals(text, "null") ? this.text : this.defaultText, "", "", new AlertDialogFragment.AlertConfig.AlertCallback() {
            @Override
            public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType bty, AlertDialogFragment alertDialogFragmet) {
                if (bty == AlertDialogFragment.AlertConfig.ButtonType.LEFT_BUTTON) {
                    ShowMessageDialogTask.this.callback.success("");
                }
            }
        }, false);
    }
}
