/*
 * Shows a two-button confirm dialog through AppUtils and stores it in the plugin's dialog field. A
 * left-button tap is reported as success(0) and a right-button tap as success(1), after which the
 * dialog is dismissed. The dialog cannot be cancelled by touching outside it, and each button's
 * enabled state comes from the constructor.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

import app.bill.util.AppUtils;
import app.ui.dialog.AlertDialogFragment;

public class ShowConfirmDialogTask implements Runnable {
    public final DialogPlugin plugin;
    public final String title;
    public final String message;
    public final String leftText;
    public final String rightText;
    public final CallbackContext callback;
    public final boolean leftEnabled;
    public final boolean rightEnabled;

    public ShowConfirmDialogTask(DialogPlugin plugin, String title, String message, String leftText, String rightText, CallbackContext callback, boolean leftEnabled, boolean rightEnabled) {
        this.plugin = plugin;
        this.title = title;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
        this.callback = callback;
        this.leftEnabled = leftEnabled;
        this.rightEnabled = rightEnabled;
    }

    @Override
    public void run() {
        plugin.dialog = AppUtils.showTwoButtonDialog(plugin.activity.getSupportFragmentManager(), 0, title, message, leftText, rightText, "", new AlertDialogFragment.AlertConfig.AlertCallback() {
            @Override
            public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType bty, AlertDialogFragment alertDialogFragmet) {
                if (bty == AlertDialogFragment.AlertConfig.ButtonType.LEFT_BUTTON) {
                    ShowConfirmDialogTask.this.callback.success(0);
                }
                if (bty == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
                    ShowConfirmDialogTask.this.callback.success(1);
                }
                // Dismiss failures are caught and ignored, so the result already sent is not
                // followed by an exception from this callback.
                try {
                    alertDialogFragmet.dismiss();
                } catch (Exception exception) { }
            }
        });
        // These settings are applied after the dialog object is built but before showDialog, so
        // they are in place from the first display.
        plugin.dialog.setCanceledOnTouchOutside(false);
        plugin.dialog.setButtonEnabled(AlertDialogFragment.AlertConfig.ButtonType.LEFT_BUTTON, leftEnabled);
        plugin.dialog.setButtonEnabled(AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON, rightEnabled);
        plugin.dialog.showDialog();
    }
}
