package com.fenvetix.android.activity.main.view;

import android.content.Context;

import app.ui.dialog.AlertDialogFragment;

import com.fenvetix.android.bll.common.BusinessLauncher;

/**
 * Real-name step: the account has no verified identity yet. The right button of SmallChargeToolbar's security dialog opens the
 * "AddBankCard" business; either button closes the dialog.
 */
class RealNameListener extends AlertDialogFragment.AlertConfig.AlertCallback {

    private final Context context;

    RealNameListener(Context context) {
        this.context = context;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog) {
        dialog.dismissAllowingStateLoss();
        if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
            BusinessLauncher.launch(context, "AddBankCard");
        }
    }
}
