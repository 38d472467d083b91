/*
 * Runnable that shows a button-list dialog built from the labels array and maps two fixed label
 * texts to starting the capture or album activity for a result. The labels reach the dialog as one
 * "|"-joined string under BUTTON_TEXT. Results return to cordovaPlugin with request code 10000 for
 * capture and 20000 for album.
 */
package app.cordova.plugin.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.common.text.StringConcat;
import app.ui.dialog.ButtonListDialog;
import app.util2.StringUtils2;

import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.common.photo.GetPictureFromAlbumActivity;
import com.fenvetix.android.common.photo.TakeCaptureActivity;
import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import org.json.JSONObject;

public class PhotoPickerTask implements Runnable {
  public final DialogPlugin plugin;
  public final String[] labels;
  public final CordovaPlugin cordovaPlugin;
  public final JSONObject params;

  public PhotoPickerTask(DialogPlugin plugin, String[] labels, CordovaPlugin cordovaPlugin, JSONObject params) {
    this.plugin = plugin;
    this.labels = labels;
    this.cordovaPlugin = cordovaPlugin;
    this.params = params;
  }

  @Override
  public void run() {
    ButtonListDialog.OnButtonClickListener listener = new ButtonListDialog.OnButtonClickListener() {
      @Override
      public void onButtonClick(String buttonText, View v, ButtonListDialog dialog) {
        // Labels are matched by exact text, so a label that equals neither case literal does
        // nothing and leaves the dialog open.
        switch (buttonText) {
          case "拍照":
            // If cordovaPlugin or params is null, no activity starts, but the dialog is still
            // dismissed below.
            if (cordovaPlugin != null && params != null) {
              Intent intent = new Intent(cordovaPlugin.cordova.getActivity(), TakeCaptureActivity.class);
              // params is sent as its JSON string under "data" because an Intent extra cannot hold
              // a JSONObject directly.
              intent.putExtra("data", params.toString());
              cordovaPlugin.cordova.startActivityForResult(cordovaPlugin, intent, 10000);
            }
            try {
              dialog.dismissDialog();
            } catch (Exception ex) {
            }
            break;
          case "相册":
            if (cordovaPlugin != null && params != null) {
              Intent intent = new Intent(cordovaPlugin.cordova.getActivity(), GetPictureFromAlbumActivity.class);
              intent.putExtra("data", params.toString());
              cordovaPlugin.cordova.startActivityForResult(cordovaPlugin, intent, 20000);
            }
            try {
              dialog.dismissDialog();
            } catch (Exception ex) {
            }
            break;
        }
      }
    };
    String[] info = this.labels;
    DialogController controller = DialogController.getInstance();
    FragmentActivity activity = this.plugin.activity;
    if (!controller.canShow(activity)) {
      return;
    }
    // Clears the controller's current dialog before the list is shown.
    controller.dismissDialog();
    ButtonListDialog dialog = new ButtonListDialog(activity.getSupportFragmentManager());
    Bundle bundle = new Bundle();
    String temp = "";
    // Each label is followed by "|", so labels {"A","B"} build "A|B|", which the cut below turns
    // into "A|B".
    for (String item : info) {
      temp = StringConcat.appendPair(StringConcat.newBuilder(temp), item, "|");
    }
    // drop the trailing separator
    if (StringUtils2.isNotEmpty(temp)) {
      // Runs only for a non-empty string; an empty labels array leaves temp as "", so the cut is
      // skipped and BUTTON_TEXT is stored empty.
      temp = StringConcat.cutEnd(temp, -1, 0);
    }
    dialog.clickListener = listener;
    bundle.putString("BUTTON_TEXT", temp);
    dialog.setArguments(bundle);
    controller.showFragment(dialog);
  }
}
