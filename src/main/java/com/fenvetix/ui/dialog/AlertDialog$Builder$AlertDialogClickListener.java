package com.fenvetix.ui.dialog;

/**
 * Told of button clicks and of the dialog's destruction; subclasses override what they need.
 */
public class AlertDialog$Builder$AlertDialogClickListener {

    public void onButtonClick(AlertDialog$Builder$ButtonTypeEnum buttonTypeEnum, AlertDialog dialog) {
    }

    public void onDialogDestroy() {
    }
}
