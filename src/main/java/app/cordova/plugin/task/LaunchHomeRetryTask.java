/*
 * Runnable that launches the "Home" event from the launcher's activity through the LauncherManager
 * singleton, passing the stored Bundle as is with no JSON conversion.
 */
package app.cordova.plugin.task;

import android.os.Bundle;

import app.bundle.LauncherManager;

import com.fenvetix.android.cordova.cordovaplugin.BusinessLauncher;

public class LaunchHomeRetryTask implements Runnable {
  public final BusinessLauncher launcher;
  public final Bundle bundle;

  public LaunchHomeRetryTask(BusinessLauncher launcher, Bundle bundle) {
    this.launcher = launcher;
    this.bundle = bundle;
  }

  @Override public void run() {
    LauncherManager.getInstance().launch(launcher.getActivity(), "Home", bundle);
  }
}
