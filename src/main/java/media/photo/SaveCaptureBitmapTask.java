package media.photo;

import android.graphics.Bitmap;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.fenvetix.android.common.photo.TakeCaptureActivity;

import java.io.EOFException;
import java.io.IOException;

/**
 * Processes a captured bitmap on a looper thread and then sends message 3000 to the activity's
 * handler.
 */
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
            // Clearing pending 3000 messages first leaves only this one queued from the task.
            this.activity.handler.removeMessages(3000);
            this.activity.handler.sendEmptyMessage(3000);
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
        Looper.loop();
    }
}
