/*
 * Runnable that posts "showSLActionButton", with the stored message as payload, through the
 * navigation web view's plugin manager; it is the counterpart of the hide task.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.Navigation;

public class ShowActionButtonTask implements Runnable {
  public final Navigation navigation;
  public final String message;

  public ShowActionButtonTask(Navigation navigation, String message) {
    this.navigation = navigation;
    this.message = message;
  }

  @Override public void run() {
    navigation.webView.getPluginManager().postMessage("showSLActionButton", message);
  }
}
