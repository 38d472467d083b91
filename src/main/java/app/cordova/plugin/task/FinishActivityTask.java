/*
 * Runnable that finishes the activity the Navigation plugin belongs to when run.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.Navigation;

public class FinishActivityTask implements Runnable {
  public final Navigation navigation;

  public FinishActivityTask(Navigation navigation) {
    this.navigation = navigation;
  }

  @Override public void run() {
    this.navigation.getActivity().finish();
  }
}
