package com.fenvetix.android.bll.common;

import com.fenvetix.android.common.DialogController;

import app.ui.dialog.AlertDialogFragment;

/**
 * Click handler for the unavailable-business alert. Any button only dismisses the dialog through
 * the shared DialogController.
 */
class BusinessStateManager$1 extends AlertDialogFragment.AlertConfig.AlertCallback {
    final BusinessStateManager manager;
    final DialogController dialogController;

    BusinessStateManager$1(BusinessStateManager paramBusinessStateManager, DialogController paramDialogController) {
        super();
        manager = paramBusinessStateManager;
        dialogController = paramDialogController;
    }

    @Override
    public final void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType paramButtonType, AlertDialogFragment paramAlertDialog) {
        this.dialogController.dismiss();
    }
}
