/*
 * Runnable that loads the tam_toolbar_pop_black drawable from the given activity's resources and
 * posts it as an "actionIcon" message through the navigation web view's plugin manager.
 */
package app.cordova.plugin.task;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.fenvetix.android.R;
import com.fenvetix.android.cordova.cordovaplugin.Navigation;

public class SetActionIconTask implements Runnable {
  public final Navigation navigation;
  public final Activity activity;

  public SetActionIconTask(Navigation navigation, Activity activity) {
    this.navigation = navigation;
    this.activity = activity;
  }

  @Override public void run() {
    Drawable icon;
    int version = Build.VERSION.SDK_INT;
    // The two-argument getDrawable with a null theme needs API level 21 or later.
    icon = activity.getResources().getDrawable(R.drawable.tam_toolbar_pop_black, null);
    this.navigation.webView.getPluginManager().postMessage("actionIcon", icon);
  }
}
