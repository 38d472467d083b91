/*
 * Handles the result of the patch download that PatchService enqueues. On success it unzips the
 * archive, checks the signature of the expected patch file, passes the patch path on only when the
 * check passes, then deletes the signature file and the archive. Both success and failure set
 * PatchUpgrade's downloaded flag and ask the service to stop.
 */
package com.fenvetix.android.bundleupgrade.patch;

import android.content.Context;

import app.config2.AppContext;
import app.bill.util.AppUtils;
import app.http.HttpResponse;
import app.http.callback.FileCallback;
import com.fenvetix.library.util.FileUtil;
import com.tencent.tinker.lib.d.c_2;

import java.io.File;

final class PatchDownloadCallback extends FileCallback {
    final PatchService patchService;
    final File patchFile;

    PatchDownloadCallback(PatchService patchService, File downloadFile, File patchFile) {
        // downloadFile is handed to FileCallback as the download target. patchFile is the file
        // expected after unzipping.
        super(downloadFile);
        this.patchService = patchService;
        this.patchFile = patchFile;
    }

    @Override
    public final void onSuccess(Object obj, HttpResponse response) {
        onFileDownloaded((File) obj);
    }

    protected final void onFileDownloaded(final File download) {
        try {
            AppContext.getInstance();
            final Context c = AppContext.getInstance().context;
            FileUtil.unzip(download.getPath(), "");
            // Only a bundle whose signature (patchFile.sign) checks out is passed to c_2.a. Verification reads
            // patchFile, which the unzip step is expected to produce.
            final boolean valid = AppUtils.checkBundleSignature(patchFile);
            com.tencent.tinker.lib.e.a_2.a(PatchService.TAG, ">>> Patch bundle download success. is validity: " + valid, new Object[0]);
            if (valid) {
                com.tencent.tinker.lib.e.a_2.a(PatchService.TAG, ">>> ReceiveUpgradePatch.", new Object[0]);
                c_2.a(c, patchFile.getPath());
            }
            // Remove the signature file and the downloaded archive
            FileUtil.delete(patchFile.getPath().concat(".sign"));
            FileUtil.deleteFile(download);
        } catch (Exception e) {
            com.tencent.tinker.lib.e.a_2.a(PatchService.TAG, e.getMessage(), new Object[0]);
        } finally {
            // The finally block sets the flag to true even when unzipping or verification failed.
            // So the flag records a finished download, not an applied patch.
            PatchUpgrade.getInstance();
            PatchUpgrade.setPatchDownloaded(true);
            PatchService.requestStop();
        }
    }

    @Override
    public final void onError(HttpResponse response, Throwable th) {
        // A failed download sets the flag to false and still stops the service, so both outcomes
        // end the service run.
        com.tencent.tinker.lib.e.a_2.a(PatchService.TAG, ">>> Patch bundle download failure.", new Object[0]);
        PatchUpgrade.getInstance();
        PatchUpgrade.setPatchDownloaded(false);
        PatchService.requestStop();
    }
}
