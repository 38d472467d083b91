package com.fenvetix.ui.dialog;

import android.view.View;

/**
 * Click handler of the dialog's MIDDLE button.
 */
final class AlertDialog$3 implements View.OnClickListener {
    final AlertDialog dialog;
    final int buttonNums;

    AlertDialog$3(AlertDialog dialog, int buttonNums) {
        this.dialog = dialog;
        this.buttonNums = buttonNums;
    }

    @Override
    public void onClick(View v) {
        // A lone button closes the dialog itself
        if (buttonNums == 1) {
            try {
                dialog.dismissAllowingStateLoss();
            } catch (Exception e) {
            }
        }
        if (dialog.builder != null && dialog.builder.clickListener != null) {
            dialog.builder.clickListener.onButtonClick(AlertDialog$Builder$ButtonTypeEnum.MIDDLE_BUTTON, dialog);
        }
    }
}
