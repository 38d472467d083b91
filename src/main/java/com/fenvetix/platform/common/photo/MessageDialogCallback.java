package com.fenvetix.platform.common.photo;

import app.ui.dialog.AlertDialogFragment;

/** Closes TakeCaptureActivity when its message (no SD card, no camera, no file) is dismissed. */
class MessageDialogCallback extends AlertDialogFragment.AlertConfig.AlertCallback {

    final TakeCaptureActivity activity;

    MessageDialogCallback(TakeCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType button, AlertDialogFragment dialog) {
        dialog.dismiss();
        activity.finish();
    }
}
