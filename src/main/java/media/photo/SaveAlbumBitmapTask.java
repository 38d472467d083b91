package media.photo;

import android.graphics.Bitmap;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.fenvetix.android.common.photo.GetPictureFromAlbumActivity;

import java.io.EOFException;
import java.io.IOException;

/**
 * Processes a bitmap picked from the album on a looper thread and then
 * notifies the activity's handler.
 */
public class SaveAlbumBitmapTask implements Runnable {

    public final GetPictureFromAlbumActivity activity;
    public final Bitmap bitmap;


    public SaveAlbumBitmapTask(GetPictureFromAlbumActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override public void run() {
        Looper.prepare();
        try {
            GetPictureFromAlbumActivity.saveBitmapStatic(this.activity, this.bitmap);
        }
        catch (EOFException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Sent whether or not saving threw, so the activity always answers. Removing queued 4000
        // messages first leaves only this one pending from the task.
        this.activity.handler.removeMessages(4000);
        this.activity.handler.sendEmptyMessage(4000);
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
