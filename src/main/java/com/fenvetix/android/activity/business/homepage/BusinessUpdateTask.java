package com.fenvetix.android.activity.business.homepage;

import android.os.Handler;

import java.io.File;

import app.bundle.upgrade2.Bundle2;
import app.bundle.upgrade2.BundleDownloadTask;
import app.bundle.upgrade2.UpgradeConfigStore;

/**
 * Brings one business's bundle (the one the upgrade config lists under the business id) up to
 * date from the server, then tells the screen's (or the home page view's) handler: what UPDATED
 * or FAILED, obj the id.
 */
public class BusinessUpdateTask implements Runnable {
    public static final int FAILED = 0;
    public static final int UPDATED = 1;

    final Handler handler;
    final String gid;

    BusinessUpdateTask(HomeMoreActivity activity, String gid) {
        this(activity.handler, gid);
    }

    protected BusinessUpdateTask(Handler handler, String gid) {
        this.handler = handler;
        this.gid = gid;
    }

    @Override
    public void run() {
        Bundle2 bundle = UpgradeConfigStore.getInstance().findBundle(gid);
        if (bundle == null) {
            report(FAILED);
            return;
        }
        new BundleDownloadTask(bundle).startDownload(new BundleDownloadTask.DownloadListener2() {
            boolean updated;

            @Override
            public void onSuccess(File file, Bundle2 bundle) {
                // An empty answer leaves the current file in place.
                if (file != null && file.length() > 0 && bundle.isDownloadComplete()) {
                    bundle.markDownloaded();
                    updated = true;
                }
            }

            @Override
            public void onEnd(Bundle2 bundle) {
                report(updated ? UPDATED : FAILED);
            }
        });
    }

    void report(int what) {
        handler.sendMessage(handler.obtainMessage(what, gid));
    }
}
