/*
 * On a worker thread, passes the captured bitmap to processCapturedBitmap, then sends message 3000
 * to the activity's handler even if processing threw. It prepares a looper and stops it with a
 * quit posted to its own queue.
 */
package media.photo;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.fenvetix.android.common.photo.TakeCaptureActivity;

import java.io.EOFException;
import java.io.IOException;

public class SaveCaptureBitmapTask implements Runnable {

    public final TakeCaptureActivity activity;
    public final Bitmap bitmap;

    public SaveCaptureBitmapTask(TakeCaptureActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override public void run() {
        Looper.prepare();
        try {
            TakeCaptureActivity.processCapturedBitmap(this.activity, this.bitmap);
        }
        catch (EOFException e) {
            // An EOFException is logged to Crashlytics only. Other IO and general exceptions print
            // their stack trace.
            Crashlytics.logException(e);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Sent whether or not saving threw, so the activity always answers. Clearing pending 3000
        // messages first leaves only this one queued from the task.
        this.activity.handler.removeMessages(3000);
        this.activity.handler.sendEmptyMessage(3000);
        // Posting quit as a message lets loop run whatever was queued on this looper before it.
        // Loop then returns when the posted Runnable calls quit.
        final Looper looper = Looper.myLooper();
        new Handler(looper).post(new Runnable() {
            @Override public void run() {
                looper.quit();
            }
        });
        Looper.loop();
    }
}
