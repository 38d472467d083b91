/*
 * Runnable that sets the launcher activity's result to resultCode with an Intent carrying
 * resultData as a JSON string under "result_bundle"; it does not finish the activity.
 */
package app.cordova.plugin.task;

import android.content.Intent;

import com.fenvetix.android.cordova.cordovaplugin.BusinessLauncher;

import org.json.JSONObject;

public class SetResultTask implements Runnable {
  public final BusinessLauncher launcher;
  public final int resultCode;
  public final JSONObject resultData;

  public SetResultTask(BusinessLauncher launcher, int resultCode, JSONObject resultData) {
    this.launcher = launcher;
    this.resultCode = resultCode;
    this.resultData = resultData;
  }

  @Override public void run() {
    Intent data = new Intent().putExtra("result_bundle", resultData.toString());
    launcher.getActivity().setResult(resultCode, data);
  }
}
