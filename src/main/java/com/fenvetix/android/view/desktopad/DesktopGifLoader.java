package com.fenvetix.android.view.desktopad;

import app.http.HttpResponse;
import app.http.callback.FileCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Fetches the floating ad's gif into its cache file and hands the saved file to the ad.
 */
public class DesktopGifLoader {
    private static DesktopGifLoader instance;

    public static synchronized DesktopGifLoader getInstance() {
        if (instance == null) {
            instance = new DesktopGifLoader();
        }
        return instance;
    }

    /** Told when the gif can be read. */
    public interface OnGifLoadedListener {
        void onLoaded(InputStream inputStream);
    }

    /** Saves the downloaded gif to the cache file, then opens it for the listener. */
    public static class DownloadCallback extends FileCallback {
        final DesktopGifLoader loader;
        final OnGifLoadedListener listener;

        public DownloadCallback(DesktopGifLoader loader, File file, OnGifLoadedListener listener) {
            super(file.getPath());
            this.loader = loader;
            this.listener = listener;
        }

        @Override
        public void onSuccess(Object file, HttpResponse response) {
            try {
                listener.onLoaded(new FileInputStream((File) file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(HttpResponse response, Throwable throwable) {
            // A failed download leaves the ad hidden; a partial file would be taken as the cache.
            new File(path).delete();
        }
    }
}
