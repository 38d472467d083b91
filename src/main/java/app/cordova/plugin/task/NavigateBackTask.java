/*
 * Runnable that moves the web view back one history entry when it can, and finishes the hosting
 * activity once no history is left.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.Navigation;

public class NavigateBackTask implements Runnable {
  public final Navigation navigation;

  public NavigateBackTask(Navigation navigation) {
    this.navigation = navigation;
  }

  @Override public void run() {
    if (this.navigation.webView.canGoBack()) {
      this.navigation.webView.goBack();
    } else {
      this.navigation.getActivity().finish();
    }
  }
}
