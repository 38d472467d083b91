/*
 * On a worker thread, sends message 1000, then resizes the captured photo. It uses the "thumbnail"
 * and "normal" size options when present, and fixed default sizes otherwise. It then sends
 * messages 2000 and 3000 to the activity's handler whether or not processing threw.
 */
package media.photo;

import android.os.Looper;
import android.util.Base64;

import com.crashlytics.android.Crashlytics;
import com.fenvetix.android.common.photo.TakeCaptureActivity;

import app.util2.StringUtils2;

import java.io.EOFException;
import java.io.IOException;

public class SaveCaptureThumbnailTask implements Runnable {

    public final TakeCaptureActivity activity;

    public SaveCaptureThumbnailTask(TakeCaptureActivity activity) {
        this.activity = activity;
    }

    @Override public void run() {
        Looper.prepare();
        // This is sent before any processing, so the handler receives 1000 ahead of 2000 and 3000.
        this.activity.handler.sendEmptyMessage(1000);

        try {
            // This flag stays true only when neither option contains "x". For example, thumbnail
            // "100x100" with normal "" processes the thumbnail only and skips the defaults.
            boolean defaultOption = true;

            String thumbnailOption = activity.getJsonString("thumbnail");
            if (StringUtils2.isNotEmpty(thumbnailOption) && thumbnailOption.contains("x")) {
                defaultOption = false;
                int[] size = activity.parseSizeOption("thumbnail");
                TakeCaptureActivity.processImageResult(activity, "thumbnail", size[0], size[1]);
            }

            String normalOption = activity.getJsonString("normal");
            if (StringUtils2.isNotEmpty(normalOption) && normalOption.contains("x")) {
                defaultOption = false;
                int[] size = activity.parseSizeOption("normal");
                TakeCaptureActivity.processImageResult(activity, "normal", size[0], size[1]);
            }

            if (defaultOption) {
                // No size option given: compress to the fixed default sizes.
                byte[] thumbnailData = activity.compressPhoto(activity.photoPath, 80, 80);
                if (thumbnailData != null) {
                    // The 80x80 result is kept in memory as Base64. Base64.DEFAULT inserts line
                    // breaks into the text.
                    activity.base64Data = Base64.encodeToString(thumbnailData, Base64.DEFAULT);
                }

                // The 600x800 result overwrites the photo file in place. A null result leaves the
                // original file unchanged.
                byte[] bytes = activity.compressPhoto(activity.photoPath, 600, 800);
                if (bytes != null) {
                    activity.writeBytesToFile(bytes, activity.photoPath);
                }
            }
        }
        catch (EOFException e) {
            Crashlytics.logException(e);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        activity.handler.sendEmptyMessage(2000);
        activity.handler.sendEmptyMessage(3000);
        // Quitting before loop makes loop return immediately, so the thread ends after sending its
        // messages.
        Looper.myLooper().quit();
        Looper.loop();
    }
}
