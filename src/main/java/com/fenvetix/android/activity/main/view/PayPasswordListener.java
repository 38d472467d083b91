package com.fenvetix.android.activity.main.view;

import android.content.Context;

import app.ui.dialog.AlertDialogFragment;

import com.fenvetix.android.bll.common.BusinessLauncher;

/**
 * Pay-password step: the account has no pay password yet. The right button of SmallChargeToolbar's security dialog opens the
 * "SetPayPwd" business; either button closes the dialog.
 */
class PayPasswordListener extends AlertDialogFragment.AlertConfig.AlertCallback {

    private final Context context;

    PayPasswordListener(Context context) {
        this.context = context;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog) {
        dialog.dismissAllowingStateLoss();
        if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
            BusinessLauncher.launch(context, "SetPayPwd");
        }
    }
}
