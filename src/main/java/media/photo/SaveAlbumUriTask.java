/*
 * Runs on a worker thread. It resolves an album Uri to a local path, then calls processImageStatic
 * for "thumbnail" and for "normal" when that activity parameter holds a size containing "x". It
 * then sends message 4000 to the activity's handler. Looper.prepare gives the thread a looper,
 * which is quit and then looped so that loop returns at once.
 */
package media.photo;

import android.net.Uri;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.fenvetix.android.common.photo.GetPictureFromAlbumActivity;

import app.util2.StringUtils2;

import java.io.EOFException;
import java.io.IOException;

public class SaveAlbumUriTask implements Runnable {

    public final GetPictureFromAlbumActivity activity;
    public final Uri uri;

    public SaveAlbumUriTask(GetPictureFromAlbumActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override public void run() {
        Looper.prepare();
        try {
            String timestamp = GetPictureFromAlbumActivity.getPathFromUriStatic(this.activity, this.uri);
            // Returning here skips the 4000 message and the looper calls below, so an unresolved
            // Uri sends no reply to the handler.
            if (timestamp == null) {
                return;
            }

            String thumbnailOption = this.activity.getParam("thumbnail");
            // A value such as "120x160" is processed, while "" or "120" is skipped.
            if (StringUtils2.isNotEmpty(thumbnailOption) && thumbnailOption.contains("x")) {
                GetPictureFromAlbumActivity.processImageStatic(this.activity, timestamp, "thumbnail");
            }

            String normalOption = activity.getParam("normal");
            if (StringUtils2.isNotEmpty(normalOption) && normalOption.contains("x")) {
                GetPictureFromAlbumActivity.processImageStatic(this.activity, timestamp, "normal");
            }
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
        // messages first leaves only this one pending.
        this.activity.handler.removeMessages(4000);
        this.activity.handler.sendEmptyMessage(4000);
        // quitSafely before loop means loop handles only messages already due, then exits instead
        // of blocking the thread.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
