/*
 * Runnable that converts params to a Bundle, launches eventName from the launcher's activity
 * through the LauncherManager singleton and then, only when finishAfter is set, finishes that
 * activity.
 */
package app.cordova.plugin.task;

import android.os.Bundle;

import app.bundle.LauncherManager;

import com.fenvetix.android.cordova.cordovaplugin.BusinessLauncher;

import org.json.JSONObject;

public class BusinessStartTask implements Runnable {
  public final BusinessLauncher launcher;
  public final String eventName;
  public final JSONObject params;
  public final boolean finishAfter;

  public BusinessStartTask(BusinessLauncher launcher, String eventName, JSONObject params, boolean finishAfter) {
    this.launcher = launcher;
    this.eventName = eventName;
    this.params = params;
    this.finishAfter = finishAfter;
  }

  @Override public void run() {
    Bundle arguments = LauncherManager.jsonToBundle(params);
    LauncherManager.getInstance().launch(launcher.getActivity(), eventName, arguments);
    // Finish runs only after launch has been called, so the launch is still made from a live
    // activity.
    if (finishAfter) {
      launcher.getActivity().finish();
    }
  }
}
