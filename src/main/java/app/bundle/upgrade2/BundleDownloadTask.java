/*
 * Downloads one bundle file through the shared HTTP client and passes the client's start, success,
 * error and end callbacks to a DownloadListener2, together with the bundle they concern.
 * startDownload stores the listener, looks up the request URL in BundleUrlConfig by the bundle's
 * relative path, and enqueues a tagged request, so cancelAll can drop all such downloads at once.
 * If building or enqueueing the request throws, the listener gets the start, failure and end calls
 * synchronously, so callers see the same sequence of events either way.
 */
package app.bundle.upgrade2;

import java.io.File;

import app.http.HttpClient;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.RequestState;
import app.http.callback.FileCallback;

/**
 * 下载文件任务类
 */
public class BundleDownloadTask extends FileCallback {
    /**
     * Shared tag set on each request built here; cancelAll cancels by it.
     */
    private static final String DOWNLOAD_TAG = "LKL_Bundle_Download_TAG";
    public Bundle2 bundle;

    public BundleDownloadTask(Bundle2 bundleEntity) {
        super(bundleEntity.getDownloadUrl());
        this.bundle = bundleEntity;
    }

    // cancel all tasks
    public static void cancelAll() {
        HttpClient.getInstance().cancelByTag(DOWNLOAD_TAG);
    }

    @Override
    public void onSuccess(Object file, HttpResponse response) {
        File result = (File) file;
        if (listener != null) {
            listener.onSuccess(result, bundle);
        }
    }

    @Override
    public void onEnd(HttpResponse response) {
        if (listener != null) {
            listener.onEnd(bundle);
        }
    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.onStart(bundle);
        }
    }

    public DownloadListener2 listener;

    public void startDownload(DownloadListener2 listener) {
        this.listener = listener;
        BundleUrlConfig urlConfig = BundleUrlConfig.getInstance();
        // The key is the relative path, e.g. targetDirectory "bundles" and fileName "a.zip" give
        // "bundles/a.zip" where the separator is '/'; optString yields an empty string when the
        // key is absent.
        String key = bundle.targetDirectory.concat(File.separator).concat(bundle.fileName);
        String url = urlConfig.urlConfig.optString(key);

        try {
            HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder();
            builder.requestBuilder.url(url);
            builder.setTag(DOWNLOAD_TAG);
            // The timeout comes from the RequestConfig registered with UpgradeConfigStore; if none
            // is registered, the resulting exception is reported through the catch block below.
            builder.timeoutSeconds = UpgradeConfigStore.getInstance().getListener().requestTimeout;
            builder.callback = this;
            builder.threadMode = RequestState.SENDING;
            HttpRequest request = builder.build();
            request.enqueue();
        } catch (Exception ex) {
            if (listener != null) {
                listener.onStart(bundle);
                listener.onFailure(bundle);
                listener.onEnd(bundle);
            }
        }
    }

    @Override
    public void onError(HttpResponse errorResponse, Throwable e) {
        if (listener != null) {
            listener.onFailure(bundle);
        }
    }

    /**
     * In this base listener onStart and onFailure do nothing, while onSuccess and onEnd throw a
     * NullPointerException, so any listener passed to startDownload must override those two.
     */
    public static class DownloadListener2 {
        public void onStart(Bundle2 bundle) {
        }

        public void onFailure(Bundle2 bundle) {
        }

        public void onSuccess(File file, Bundle2 bundle) {
            throw null;
        }

        public void onEnd(Bundle2 bundle) {
            throw null;
        }

    }

}
