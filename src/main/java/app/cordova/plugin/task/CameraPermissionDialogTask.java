/*
 * Runnable that shows a fixed camera-permission message with an empty title on the plugin's
 * activity through the DialogController singleton.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;

public class CameraPermissionDialogTask implements Runnable {
  public final DialogPlugin plugin;

  public CameraPermissionDialogTask(DialogPlugin plugin) {
    this.plugin = plugin;
  }

  @Override public void run() {
    String title = "";
    // The text is fixed and is not taken from any caller input.
    String message = "请在设置中，允许星河应用访问您的相机权限";
    DialogController.getInstance().showMessage(this.plugin.activity, title, message);
  }
}
