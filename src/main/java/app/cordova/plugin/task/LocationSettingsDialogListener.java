/*
 * Alert callback that either opens the system location settings or dismisses the dialog and
 * reports back to the JavaScript caller. When both title and message are present and the left
 * button is pressed, it closes the dialog and starts the location-source settings screen without
 * calling the callback. Every other click dismisses the fragment and succeeds the callback with
 * {"ret":"1"}.
 */
package app.cordova.plugin.task;

import android.content.Intent;

import app.ui.dialog.AlertDialogFragment;
import app.ui.dialog.AlertDialogFragment.AlertConfig.AlertCallback;
import app.ui.dialog.AlertDialogFragment.AlertConfig.ButtonType;

import com.fenvetix.android.cordova.cordovaplugin.CheckPlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationSettingsDialogListener extends AlertCallback {
  public final CheckPlugin plugin;
  public final String title;
  public final String message;
  public final CallbackContext callback;

  public LocationSettingsDialogListener(CheckPlugin plugin, String title, String message, CallbackContext callback) {
    this.plugin = plugin;
    this.title = title;
    this.message = message;
    this.callback = callback;
  }

  @Override public void onButtonClick(ButtonType buttonType, AlertDialogFragment fragment) {
    // A null title or message sends every button, the left one included, to the dismiss-and-report
    // branch.
    if (this.title == null || this.message == null || buttonType != ButtonType.LEFT_BUTTON) {
      try {
        fragment.dismiss();
      } catch (Exception ex) {
      }
      JSONObject result = new JSONObject();
      try {
        result.put("ret", "1");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      this.callback.success(result);
    } else {
      fragment.closeDialog(false, false);
      Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
      this.plugin.getActivity().startActivity(intent);
    }
  }
}
