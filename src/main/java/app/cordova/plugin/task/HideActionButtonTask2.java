/*
 * Runnable that posts "hideSLActionButton", with the stored message as payload, through the
 * navigation web view's plugin manager.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.Navigation;

public class HideActionButtonTask2 implements Runnable {
  public final Navigation navigation;
  public final String message;

  public HideActionButtonTask2(Navigation navigation, String message) {
    this.navigation = navigation;
    this.message = message;
  }

  @Override public void run() {
    navigation.webView.getPluginManager().postMessage("hideSLActionButton", message);
  }
}
