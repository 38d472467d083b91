package com.fenvetix.android.activity.main.view;

import android.content.Context;

import app.ui.dialog.AlertDialogFragment;

import com.fenvetix.android.bll.common.BusinessLauncher;

/**
 * Security-question step: the pay password has no protection question yet. The right button of SmallChargeToolbar's security dialog opens the
 * "ProtectQuestion" business; either button closes the dialog.
 */
class SecurityQuestionListener extends AlertDialogFragment.AlertConfig.AlertCallback {

    private final Context context;

    SecurityQuestionListener(Context context) {
        this.context = context;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog) {
        dialog.dismissAllowingStateLoss();
        if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
            BusinessLauncher.launch(context, "ProtectQuestion");
        }
    }
}
