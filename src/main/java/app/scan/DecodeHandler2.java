/*
 * Decodes camera frames on the thread whose looper runs this handler. Message 500000 carries a
 * frame whose bytes come in obj, with width in arg1 and height in arg2. The frame is rotated,
 * cropped to the host's framing rectangle and passed to a MultiFormatReader built with the given
 * hints. The outcome goes to the host's handler: 200000 with the Result, a JPEG thumbnail and its
 * scale, or 300000 when nothing was found. Message 600000 stops the looper, and after it every
 * message is ignored.
 */
package app.scan;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import app.log.LogHub;
import app.util2.StringUtils2;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public final class DecodeHandler2 extends Handler {
   public static final String TAG = DecodeHandler2.class.getSimpleName();
   /**
    * Cleared by message 600000, so frames still in the queue after quitting are dropped.
    */
   public boolean running = true;
   public final MultiFormatReader reader = new MultiFormatReader();
   public final CaptureView host;

   public DecodeHandler2(CaptureView host, Map<DecodeHintType, Object> hints) {
      this.reader.setHints(hints);
      this.host = host;
   }

   @Override
   public void handleMessage(Message message) {
      if (!this.running) {
         return;
      }

      int what = message.what;
      if (what != 500000) {
         if (what == 600000) {
            this.running = false;
            Looper.myLooper().quit();
         }

      } else {
         byte[] data = (byte[]) message.obj;
         int width = message.arg1;
         int height = message.arg2;
         // Only the first width*height bytes are rotated. Any further bytes stay zero in the copy.
         byte[] rotated = new byte[data.length];

         // Rotate the frame by 90 degrees, so the result is height wide and width high
         for(int y = 0; y < height; ++y) {
            for(int x = 0; x < width; ++x) {
               // With width 4 and height 3, the pixel at x 0, y 0 lands at index 0*3+3-0-1 = 2.
               // That is the last column of the first row in the rotated image, which is height
               // wide.
               rotated[x * height + height - y - 1] = data[y * width + x];
            }
         }

         Result result = null;
         long startTime = System.currentTimeMillis();
         Rect frame = this.host.getCameraManager().getFramingRect();
         PlanarYUVLuminanceSource source;
         if (frame == null) {
            source = null;
         } else {
            // The rotated buffer is height wide and width high, which is why the two arguments are
            // swapped. The crop is the framing rectangle.
            source = new PlanarYUVLuminanceSource(rotated, height, width, frame.left, frame.top, frame.width(), frame.height(), false);
         }

         if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

            try {
               result = this.reader.decodeWithState(bitmap);
            } catch (ReaderException e) {
               // no barcode in this frame
            } finally {
               // Reset after every attempt, whether it succeeds or fails, so no state carries over
               // to the next frame.
               this.reader.reset();
            }
         }

         Handler target = this.host.getHandler();
         Message reply;
         if (result != null) {
            long elapsed = System.currentTimeMillis() - startTime;
            LogHub.error(TAG, StringUtils2.newBuilder("Found barcode in ").append(elapsed).append(" ms").toString());
            // With no host handler the result is dropped. Building the thumbnail happens only when
            // a reply can be sent.
            if (target != null) {
               reply = Message.obtain(target, 200000, result);
               if (reply != null) {
                  Bundle bundle = new Bundle();
                  int[] pixels = source.renderThumbnail();
                  int thumbnailWidth = source.getThumbnailWidth();
                  Bitmap thumbnail = Bitmap.createBitmap(pixels, 0, thumbnailWidth, thumbnailWidth, source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
                  ByteArrayOutputStream stream = new ByteArrayOutputStream();
                  thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                  bundle.putByteArray("barcode_bitmap", stream.toByteArray());
                  // Ratio of thumbnail width to crop width. PlanarYUVLuminanceSource renders
                  // thumbnails at half size, so a 400-wide crop gives a 200-wide thumbnail and a
                  // factor of 0.5.
                  bundle.putFloat("barcode_scaled_factor", (float)thumbnailWidth / (float)source.getWidth());
                  reply.setData(bundle);
                  reply.sendToTarget();
               }
            }
         } else if (target != null) {
            reply = Message.obtain(target, 300000);
            reply.sendToTarget();
         }

      }
   }
}
