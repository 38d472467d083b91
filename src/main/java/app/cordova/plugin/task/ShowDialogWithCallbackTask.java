/*
 * Runnable that opens the cashier input dialog on the plugin's mActivity with the given params and
 * forwards the outcome to the JavaScript callback. A result is returned through success, and a
 * cancel is returned as an error with an empty message.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.cordova.cordovaplugin.CashierPlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

import org.json.JSONObject;

public class ShowDialogWithCallbackTask implements Runnable {
  public final CashierPlugin plugin;
  public final JSONObject params;
  public final CallbackContext callback;

  public ShowDialogWithCallbackTask(CashierPlugin plugin, JSONObject params, CallbackContext callback) {
    this.plugin = plugin;
    this.params = params;
    this.callback = callback;
  }

  @Override public void run() {
    DialogController.getInstance().showCashierInput(this.plugin.mActivity, this.params, new DialogController.ResultCallback() {
      @Override
      public void onResult(Object data) {
        // The controller must hand back a JSONObject here, because any other type throws
        // ClassCastException at this cast.
        JSONObject response = (JSONObject) data;
        callback.success(response);
      }

      @Override
      public void onCancel() {
        callback.error("");
      }
    });
  }
}
