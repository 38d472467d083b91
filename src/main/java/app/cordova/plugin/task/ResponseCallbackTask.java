/*
 * Request callback that passes a network outcome to a JavaScript callback. Any response calls
 * success with no data, and any failure calls error with code 1. It reports isShowDialog as true
 * and returns tag from getTitle.
 */
package app.cordova.plugin.task;

import androidx.fragment.app.FragmentActivity;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

import com.fenvetix.android.cordova.cordovaplugin.ScreenPlugin;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.platform.core.cordova.CallbackContext;

public class ResponseCallbackTask extends MtsRequestCallback {
  public final String tag;
  public final CallbackContext callback;

  public ResponseCallbackTask(ScreenPlugin plugin, FragmentActivity activity, String tag, CallbackContext callback) {
    super(activity);
    this.tag = tag;
    this.callback = callback;
  }

  @Override public boolean isShowDialog() {
    return true;
  }

  @Override public String getTitle() {
    return this.tag;
  }

  @Override public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
    this.callback.success();
  }

  @Override public void onFailureHook(boolean responseFailed, MTSResponse response, HttpResponse httpResponse, Throwable throwable) {
    this.callback.error(1);
  }
}
