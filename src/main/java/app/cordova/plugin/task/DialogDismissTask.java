/*
 * Runnable that asks the DialogController singleton to dismiss its current dialog.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;

public class DialogDismissTask implements Runnable {
  public DialogDismissTask(DialogPlugin plugin) {
  }

  @Override public void run() {
    DialogController.getInstance().dismissDialog();
  }
}
