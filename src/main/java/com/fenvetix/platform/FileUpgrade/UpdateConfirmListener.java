package com.fenvetix.platform.FileUpgrade;

import app.ui.dialog.AlertDialogFragment;

/**
 * The confirm button of HandleResultActivity's update message (the dialog closes itself): the
 * update starts through the screen's handler once the click is over.
 */
final class UpdateConfirmListener extends AlertDialogFragment.AlertConfig.AlertCallback {
    final HandleResultActivity activity;

    UpdateConfirmListener(HandleResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType button, AlertDialogFragment dialog) {
        HandleResultActivity.sendMessage(activity, 1);
    }
}
