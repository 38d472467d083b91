/*
 * Runnable that captures the plugin activity's screen as a bitmap, compresses it to JPEG at
 * quality 100 and sends the Base64 text to the JavaScript callback. A null bitmap or any failure
 * while encoding leaves the string null, and the callback then gets error with an empty message.
 */
package app.cordova.plugin.task;

import android.graphics.Bitmap;
import android.util.Base64;

import app.account.AccountUtils;
import app.bill.util.AppUtils;
import app.log.LogHub;
import app.util2.StringUtils2;

import com.fenvetix.android.cordova.cordovaplugin.ScreenPlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

import java.io.ByteArrayOutputStream;

public class ScreenshotCapture implements Runnable {
  public final ScreenPlugin plugin;
  public final CallbackContext callback;

  public ScreenshotCapture(ScreenPlugin plugin, CallbackContext callback) {
    this.plugin = plugin;
    this.callback = callback;
  }
  
  @Override 
  public void run() {
    Bitmap bitmap = AccountUtils.captureScreenshot(plugin.getActivity());
    String base64Str = null;
    if (bitmap != null) {
      ByteArrayOutputStream outStrem = null;
      try {
        outStrem = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStrem);
        byte[] imgBytes = outStrem.toByteArray();
        // Base64.DEFAULT wraps long output with line breaks, so the receiver gets a multi-line
        // string.
        base64Str = Base64.encodeToString(imgBytes, Base64.DEFAULT);
      } catch (Exception e) {
        LogHub.errorWithCause("ScreenshotUtils", e, e.getMessage());
      } finally {
        AppUtils.closeQuietly(outStrem);
      }
    }
    if (StringUtils2.isEmpty(base64Str)) {
      this.callback.error("");
    } else {
      this.callback.success(base64Str);
    }
  }
}
