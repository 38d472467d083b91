package com.fenvetix.android.activity.setting.userinfo;

import app.ui.dialog.AlertDialogFragment;

/** The "no camera" alert only closes; no photo is taken. */
public class NoCameraDialogListener extends AlertDialogFragment.AlertConfig.AlertCallback {
    private final ApplyServiceUpgradeActivity activity;

    public NoCameraDialogListener(ApplyServiceUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType button, AlertDialogFragment dialog) {
        dialog.dismiss();
        activity.photoTarget = 0;
    }
}
