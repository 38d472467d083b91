/*
 * Runnable that posts a "setTitle" message with the stored title through the navigation web view's
 * plugin manager.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.Navigation;

public class SetTitleTask implements Runnable {
  public final Navigation navigation;
  public final String title;

  public SetTitleTask(Navigation navigation, String title) {
    this.navigation = navigation;
    this.title = title;
  }

  @Override public void run() {
    this.navigation.webView.getPluginManager().postMessage("setTitle", this.title);
  }
}
