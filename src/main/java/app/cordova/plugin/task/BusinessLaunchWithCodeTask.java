/*
 * Runnable that converts the JSON params to a Bundle when it runs and passes them, with the event
 * name and request code, to the LauncherManager singleton's launch overload that takes the
 * BusinessLauncher itself.
 */
package app.cordova.plugin.task;

import android.os.Bundle;

import app.bundle.LauncherManager;

import com.fenvetix.android.cordova.cordovaplugin.BusinessLauncher;

import org.json.JSONObject;

public class BusinessLaunchWithCodeTask implements Runnable {
  public final BusinessLauncher launcher;
  public final String eventName;
  public final JSONObject params;
  /**
   * Passed to launch unchanged; nothing here checks or limits its value.
   */
  public final int requestCode;

  public BusinessLaunchWithCodeTask(BusinessLauncher launcher, String eventName, JSONObject params, int requestCode) {
    this.launcher = launcher;
    this.eventName = eventName;
    this.params = params;
    this.requestCode = requestCode;
  }

  @Override public void run() {
    Bundle arguments = LauncherManager.jsonToBundle(params);
    LauncherManager.getInstance().launch(launcher, eventName, arguments, requestCode);
  }
}
