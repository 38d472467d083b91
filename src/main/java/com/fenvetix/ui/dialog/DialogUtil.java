/*
 * Factory helpers: one builds a ProgressDialog with a message; the other fills AlertDialog's
 * shared static state through Builder, attaches the listener and marks left and right shown and
 * enabled, returning the dialog unshown.
 */
package com.fenvetix.ui.dialog;

import android.support.v4.app.FragmentManager;

public class DialogUtil {
    public static ProgressDialog createProgressDialog(FragmentManager fm, String message) {
        ProgressDialog progressDialog = new ProgressDialog(fm);
        progressDialog.setMessage(message);

        return progressDialog;
    }

    public static AlertDialog createAlertDialog(FragmentManager fm, int iconResId,
                                                String title, String message,
                                                String leftButtonText, String rightButtonText,
                                                String middleButtonText, AlertDialog.Builder.AlertDialogClickListener lis) {
        // No view exists yet, so setBuilder, showButton and setButtonEnabled below only record
        // state that onCreateView applies later.
        AlertDialog alertDialog = new AlertDialog(fm);
        AlertDialog.Builder builder = new AlertDialog.Builder(title, message);
        AlertDialog.Builder.setIconResId(iconResId);
        AlertDialog.Builder.setLeftButtonText(leftButtonText);
        AlertDialog.Builder.setMiddleButtonText(middleButtonText);
        AlertDialog.Builder.setRightButtonText(rightButtonText);
        builder.clickListener = lis;
        alertDialog.setBuilder(builder);
        // Left and right are stored as VISIBLE; the middle keeps whatever visibility earlier calls
        // stored, and its slot appears only when middleButtonText is non-empty.
        alertDialog.showButton(AlertDialog.Builder.ButtonTypeEnum.LEFT_BUTTON);
        alertDialog.showButton(AlertDialog.Builder.ButtonTypeEnum.RIGHT_BUTTON);
        alertDialog.setButtonEnabled(AlertDialog.Builder.ButtonTypeEnum.LEFT_BUTTON, true);
        alertDialog.setButtonEnabled(AlertDialog.Builder.ButtonTypeEnum.RIGHT_BUTTON, true);
        return alertDialog;
    }
}
