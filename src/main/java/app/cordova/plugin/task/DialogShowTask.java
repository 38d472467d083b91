/*
 * Runnable that shows the stored message with an empty title on the plugin's activity through the
 * DialogController singleton.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;

public class DialogShowTask implements Runnable {
  public final DialogPlugin plugin;
  public final String message;

  public DialogShowTask(DialogPlugin plugin, String message) {
    this.plugin = plugin;
    this.message = message;
  }

  @Override public void run() {
    DialogController.getInstance().showMessage(this.plugin.activity, "", this.message);
  }
}
