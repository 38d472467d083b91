package com.fenvetix.android.bll.common;

import com.fenvetix.platform.common.DialogController;
import com.fenvetix.ui.dialog.AlertDialog;
import com.fenvetix.ui.dialog.AlertDialog$Builder$AlertDialogClickListener;
import com.fenvetix.ui.dialog.AlertDialog$Builder$ButtonTypeEnum;

/**
 * Click handler for the unavailable-business alert. Any button only dismisses the dialog through
 * the shared DialogController.
 */
class BusinessStateManager$1 extends AlertDialog$Builder$AlertDialogClickListener {
    final BusinessStateManager manager;
    final DialogController dialogController;

    BusinessStateManager$1(BusinessStateManager paramBusinessStateManager, DialogController paramDialogController) {
        super();
        manager = paramBusinessStateManager;
        dialogController = paramDialogController;
    }

    @Override
    public final void onClick(AlertDialog$Builder$ButtonTypeEnum paramButtonTypeEnum, AlertDialog paramAlertDialog) {
        this.dialogController.dismiss();
    }
}
