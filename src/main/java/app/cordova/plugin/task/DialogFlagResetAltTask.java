/*
 * Runnable that sets the plugin's shared dialogShowing flag back to false when run.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;

public class DialogFlagResetAltTask implements Runnable {
  public final DialogPlugin plugin;

  public DialogFlagResetAltTask(DialogPlugin plugin) {
    this.plugin = plugin;
  }

  @Override public void run() {
    plugin.dialogShowing = false;
  }
}
