/*
 * Runnable that posts "hideBackButton" with a null payload through the navigation web view's
 * plugin manager, so only the message id is sent.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.Navigation;

public class HideBackButtonTask implements Runnable {
  public final Navigation navigation;

  public HideBackButtonTask(Navigation navigation) {
    this.navigation = navigation;
  }

  @Override public void run() {
    this.navigation.webView.getPluginManager().postMessage("hideBackButton", null);
  }
}
