/*
 * Runnable that builds a file URL from the agreements directory and fileName, then shows it in a
 * web dialog on the plugin's activity.
 */
package app.cordova.plugin.task;

import app.common.text.StringConcat;
import app.bundle.upgrade2.BundlePaths;

import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;

public class ShareFileTask implements Runnable {
  public final DialogPlugin plugin;
  public final String fileName;

  public ShareFileTask(DialogPlugin plugin, String fileName) {
    this.plugin = plugin;
    this.fileName = fileName;
  }

  @Override public void run() {
    BundlePaths paths = BundlePaths.getInstance();
    String filePath = StringConcat.concatBuilder("file://", paths.getAgreementsDir())
        .append(this.fileName)
        .toString();
    DialogController.getInstance().showWebDialog(this.plugin.activity, filePath);
  }
}
