package com.fenvetix.platform.FileUpgrade;

import android.os.Handler;
import android.os.Message;

import com.fenvetix.android.common.DialogController;
import com.fenvetix.platform.common.PackageFileManager;

/**
 * HandleResultActivity's handler: runs the confirmed update with a progress dialog. The webapp
 * config is checked with the server and its bundles put right (UpdateFileCallback); then
 * UpdateCompleteCallback closes the progress with a toast.
 */
final class HandlerCallback implements Handler.Callback {
    final HandleResultActivity activity;

    HandlerCallback(HandleResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        DialogController controller = DialogController.getInstance();
        controller.showProgress(activity, null);
        UpdateInfo info = UpdateInfo.getInstance();
        Handler done = new Handler(new UpdateCompleteCallback(info, controller, activity));
        FileUpgrade.getInstance().checkUpgrade(null, "webapp", new UpdateFileCallback(info, PackageFileManager.getInstance(), done, controller));
        return true;
    }
}
