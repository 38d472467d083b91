/*
 * Runnable that clears the plugin's shared dialogShowing flag by setting it to false when run.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;

public class DialogFlagResetTask implements Runnable {
  public final DialogPlugin plugin;

  public DialogFlagResetTask(DialogPlugin plugin) {
    this.plugin = plugin;
  }

  @Override public void run() {
    plugin.dialogShowing = false;
  }
}
