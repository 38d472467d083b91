/*
 * Runnable that posts "showBackButton" with a null payload through the navigation web view's
 * plugin manager.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.Navigation;

public class ShowBackButtonTask implements Runnable {
  public final Navigation navigation;

  public ShowBackButtonTask(Navigation navigation) {
    this.navigation = navigation;
  }

  @Override public void run() {
    this.navigation.webView.getPluginManager().postMessage("showBackButton", null);
  }
}
