/*
 * Started service that downloads the patch bundle described by PatchUpgrade's patchInfo into its
 * patchDir. The static helpers post the start and stop of the service to the UI-thread executor.
 * Each start command cancels an earlier request that is still reachable, then enqueues a GET
 * request whose PatchDownloadCallback unzips and checks the bundle and then calls requestStop.
 */
package com.fenvetix.android.bundleupgrade.patch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.config2.AppContext;
import app.http.HttpRequest;
import app.tasks.Task;
import com.fenvetix.cswiper5.util.StringUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public class PatchService extends Service {
    /**
     * Shared with PatchDownloadCallback so that log lines from both classes carry the same tag.
     */
    static final String TAG = "EXPPatch." + PatchService.class.getSimpleName();
    /**
     * Only a weak reference is held, so get may return null once the request is collected. In that
     * case there is nothing left to cancel.
     */
    private WeakReference<HttpRequest> downloadTask;

    /**
     * The context is fetched only when Task.call runs the Callable. requestStop has the same shape.
     */
    public static void requestStart() {
        Task.call(new Callable<Object>() {
            @Override
            public final Object call() throws Exception {
                AppContext.getInstance();
                Context c = AppContext.getInstance().context;
                c.startService(new Intent(c, PatchService.class));
                return null;
            }
        }, Task.uiThreadExecutor);
    }

    public static void requestStop() {
        Task.call(new Callable<Object>() {
            @Override
            public final Object call() throws Exception {
                AppContext.getInstance();
                Context c = AppContext.getInstance().context;
                c.stopService(new Intent(c, PatchService.class));
                return null;
            }
        }, Task.uiThreadExecutor);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        com.tencent.tinker.lib.e.a_2.a(TAG, ">>> Start download Patch bundle.", new Object[0]);
        // Cancel a download that is still running
        if (this.downloadTask != null) {
            // The referent may be null here, either after a collected request or when the previous
            // start had an empty url.
            HttpRequest request = this.downloadTask.get();
            if (request != null) {
                request.cancel();
            }
        }
        try {
            PatchInfo patchInfo = PatchUpgrade.getInstance().patchInfo;
            String url = patchInfo.url;
            // The unpacked patch file and the downloaded archive both live in patchDir, under
            // names taken from patchInfo.
            File patchDir = PatchUpgrade.getInstance().patchDir;
            String patchFileName = patchInfo.patchFileName;
            File patchFile = new File(patchDir, patchFileName);
            File downloadDir = PatchUpgrade.getInstance().patchDir;
            String downloadFileName = patchInfo.downloadFileName;
            File downloadFile = new File(downloadDir, downloadFileName);
            HttpRequest request;
            // With an empty url no request is made, and null is stored in the weak reference
            // below.
            if (StringUtil.isEmpty(url)) {
                com.tencent.tinker.lib.e.a_2.a(TAG, ">>> Patch bundle url is null.", new Object[0]);
                request = null;
            } else {
                HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder();
                builder.requestBuilder.url(url);
                builder.setTag("LKLPatchRequest");
                builder.method = "GET";
                // The callback gets this service, the download target and the expected patch file,
                // and it handles the rest of the flow.
                builder.callback = new PatchDownloadCallback(this, downloadFile, patchFile);
                request = builder.build().enqueue();
            }
            this.downloadTask = new WeakReference<>(request);
            // 3 is Service.START_REDELIVER_INTENT. It is returned on both paths.
            return 3;
        } catch (Exception e) {
            // An exception, for example from a missing patchInfo, also returns 3 but leaves
            // downloadTask as it was, so the previous reference is kept.
            return 3;
        }
    }
}
