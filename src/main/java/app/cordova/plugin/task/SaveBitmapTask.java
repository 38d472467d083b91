/*
 * Downloads an image from a URL with Picasso and writes it as a PNG to a path resolved by
 * FileHandlePlugin, reporting the outcome through the CallbackContext. run only starts the load;
 * Picasso later calls the anonymous Target. On load, the Target re-encodes the bitmap, replaces
 * any existing file and calls success. It calls error on load failure, an empty path, a null
 * bitmap, an empty encoding or an exception. The static PENDING set keeps each Target reachable
 * until one of its callbacks fires.
 */
package app.cordova.plugin.task;

import android.app.Activity;
import android.graphics.Bitmap;

import com.fenvetix.android.cordova.cordovaplugin.FileHandlePlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.util2.StringUtils2;

public class SaveBitmapTask implements Runnable {
    /**
     * Picasso holds Targets only weakly, so without this strong reference a Target could be
     * garbage-collected before the load finishes and no callback would arrive; both callbacks
     * remove their entry.
     */
    private static final Set<com.squareup.picasso.Target> PENDING = Collections.synchronizedSet(new HashSet<com.squareup.picasso.Target>());
    public final FileHandlePlugin plugin;
    public final Activity activity;
    public final String url;
    public final String path;
    public final CallbackContext callback;

    public SaveBitmapTask(FileHandlePlugin plugin, Activity activity, String url, String path, CallbackContext callback) {
        this.plugin = plugin;
        this.activity = activity;
        this.url = url;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        com.squareup.picasso.Target target = new com.squareup.picasso.Target() {
            @Override
            public void onBitmapFailed(android.graphics.drawable.Drawable errorDrawable) {
                // Removed first so the Target is released; the error is sent with an empty
                // message.
                PENDING.remove(this);
                callback.error("");
            }

            @Override
            public void onPrepareLoad(android.graphics.drawable.Drawable placeHolderDrawable) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
                PENDING.remove(this);
                String resolvedPath = plugin.resolvePath(path);
                try {
                    if (StringUtils2.isNotEmpty(resolvedPath) && bitmap != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 100 has no effect on the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] bytes = baos.toByteArray();
                        if (bytes != null && bytes.length == 0) {
                            callback.error("");
                        } else {
                            File file = new File(resolvedPath);
                            // Any existing file is deleted and created again before writing, so
                            // the new PNG replaces the old content.
                            if (file.exists()) {
                                file.delete();
                            }
                            file.createNewFile();
                            FileOutputStream fos = new FileOutputStream(file);
                            // Both streams are closed even if the write fails; the exception then
                            // reaches the catch below and becomes an error callback.
                            try {
                                fos.write(baos.toByteArray());
                            } finally {
                                baos.close();
                                fos.close();
                            }
                            callback.success();
                        }
                    } else {
                        callback.error("");
                    }
                } catch (Exception ex) {
                    callback.error(ex.getMessage());
                }
            }
        };
        PENDING.add(target);
        com.squareup.picasso.Picasso.with(activity).load(url).into(target);
    }
}
