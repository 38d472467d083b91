/*
 * Alert callback for a dialog whose right button leads to PaymentSettingActivity. Every button
 * click first closes the dialog. Only RIGHT_BUTTON then starts the settings activity from the
 * plugin's mActivity.
 */
package app.cordova.plugin.task;

import android.app.Activity;
import android.content.Intent;

import app.ui.dialog.AlertDialogFragment;
import app.ui.dialog.AlertDialogFragment.AlertConfig.AlertCallback;
import app.ui.dialog.AlertDialogFragment.AlertConfig.ButtonType;

import com.fenvetix.android.activity.setting.safe.PaymentSettingActivity;
import com.fenvetix.android.cordova.cordovaplugin.CashierPlugin;

public class PaymentSettingsDialogListener extends AlertCallback {
  public final CashierPlugin plugin;

  public PaymentSettingsDialogListener(CashierPlugin plugin) {
    this.plugin = plugin;
  }

  /**
   * Overridden empty, so a dismissal without a button click does nothing here.
   */
  @Override public void onDismissed() {
  }

  @Override public void onButtonClick(ButtonType buttonType, AlertDialogFragment fragment) {
    fragment.closeDialog(false, false);
    if (buttonType == ButtonType.RIGHT_BUTTON) {
      Activity activity = this.plugin.mActivity;
      activity.startActivity(new Intent(activity, PaymentSettingActivity.class), null);
    }
  }
}
