/*
 * Runs the decode loop on its own thread. The constructor builds the ZXing hints from the given
 * base hints, the requested formats, or the preference switches when none are requested, plus an
 * optional character set and the result point callback. run prepares a looper, creates a
 * DecodeHandler2 bound to it, opens the latch and loops. getHandler blocks on that latch, so
 * callers get the handler only once run has created it.
 */
package app.scan;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import app.log.LogHub;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class DecodeThread extends Thread {
   public Handler handler;
   /**
    * Count of one. It is released in run after the handler exists.
    */
   public final CountDownLatch handlerLatch;
   public final Map<DecodeHintType, Object> hints;
   public final CaptureView host;

   public DecodeThread(CaptureView host, Collection<BarcodeFormat> formats, Map<DecodeHintType, ?> baseHints, String characterSet, ResultPointCallback callback) {
      this.host = host;
      this.handlerLatch = new CountDownLatch(1);
      this.hints = new EnumMap<>(DecodeHintType.class);
      if (baseHints != null) {
         this.hints.putAll(baseHints);
      }

      // Without explicit formats, the enabled ones come from the preferences
      if (formats == null || formats.isEmpty()) {
         SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(host.getActivity());
         // Every switch defaults to false, so with no preferences set the format set is empty. The
         // keys are read exactly as written.
         formats = EnumSet.noneOf(BarcodeFormat.class);
         if (preferences.getBoolean("preferences_key_decode_1d_product", false)) {
            formats.addAll(BarcodeFormats.PRODUCT_FORMATS);
         }

         if (preferences.getBoolean("prefenrences_key_decode_1d_industrarial", false)) {
            formats.addAll(BarcodeFormats.INDUSTRIAL_FORMATS);
         }

         if (preferences.getBoolean("preferences_decode_QR", false)) {
            formats.addAll(BarcodeFormats.QR_CODE_FORMATS);
         }

         if (preferences.getBoolean("preferences_decode_Data_Matrix", false)) {
            formats.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);
         }

         if (preferences.getBoolean("preferences_decode_Aztec", false)) {
            formats.addAll(BarcodeFormats.AZTEC_FORMATS);
         }

         if (preferences.getBoolean("preferences_decode_PDF417", false)) {
            formats.addAll(BarcodeFormats.PDF417_FORMATS);
         }
      }

      this.hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
      if (characterSet != null) {
         this.hints.put(DecodeHintType.CHARACTER_SET, characterSet);
      }

      this.hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, callback);
      StringBuilder logMessage = new StringBuilder();
      logMessage.append("Hints: ");
      logMessage.append(this.hints);
      LogHub.error("DecodeThread", logMessage.toString());
   }

   public Handler getHandler() {
      try {
         this.handlerLatch.await();
      } catch (InterruptedException e) {
         // return whatever handler is set
      }

      // If the wait is interrupted before run has set the handler, this returns null.
      return this.handler;
   }

   @Override
   public void run() {
      Looper.prepare();
      // Created after Looper.prepare on this thread, so its messages are handled here and not on
      // the caller's thread.
      this.handler = new DecodeHandler2(this.host, this.hints);
      this.handlerLatch.countDown();
      Looper.loop();
   }
}
