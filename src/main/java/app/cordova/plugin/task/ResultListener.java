/*
 * Callback interface for a close, cancel, retry, result and error flow, with hooks for text
 * messages and a swipe payment outcome.
 */
package app.cordova.plugin.task;

import app.swipe.SwipeInfo;
import app.swipe.SwipeMode;

import org.json.JSONObject;

public interface ResultListener {
  void onClose();

  void onCancel();

  void onRetry();

  void onResult(boolean isPin, JSONObject result);

  void showText(String msg);

  void onMessage(String msg);

  void onError(int result);

  void onPaymentResult(SwipeInfo msg, SwipeMode errorCode);
}
