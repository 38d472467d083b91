/*
 * Runnable that asks the LauncherManager singleton to launch the "Home" event from the launcher's
 * activity, passing the prebuilt Bundle unchanged.
 */
package app.cordova.plugin.task;

import android.os.Bundle;

import app.bundle.LauncherManager;

import com.fenvetix.android.cordova.cordovaplugin.BusinessLauncher;

public class LaunchHomeTask implements Runnable {
  public final BusinessLauncher launcher;
  public final Bundle bundle;

  public LaunchHomeTask(BusinessLauncher launcher, Bundle bundle) {
    this.launcher = launcher;
    this.bundle = bundle;
  }

  @Override public void run() {
    LauncherManager.getInstance().launch(launcher.getActivity(), "Home", bundle);
  }
}
