package com.fenvetix.platform.common;

import android.support.v4.app.FragmentActivity;

import com.fenvetix.ui.dialog.AlertDialog;
import com.fenvetix.ui.dialog.BaseDialog;
import com.fenvetix.ui.dialog.DialogUtil;

/**
 * The platform's dialog holder: one ui.dialog dialog at a time (the app's own
 * com.fenvetix.android.common.DialogController holds AlertDialogFragments instead). The swipe
 * dialog (SwipeDialogManager) changes the shown alert's message and buttons through it.
 */
public class DialogController {
    private static DialogController instance;

    public BaseDialog dialog;

    public static synchronized DialogController getInstance() {
        if (instance == null) {
            instance = new DialogController();
        }
        return instance;
    }

    /** Shows an alert with a left and a right button; a shown one is closed first. */
    public void showDialog(FragmentActivity activity, String title, String message, String left, String right,
                           AlertDialog.Builder.AlertDialogClickListener listener) {
        dismiss();
        dialog = DialogUtil.createAlertDialog(activity.getSupportFragmentManager(), 0, title, message, left, right, null, listener);
        dialog.showDialog();
    }

    public void setButtonEnabled(AlertDialog.Builder.ButtonTypeEnum type, boolean enabled) {
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).setButtonEnabled(type, enabled);
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
        dialog = null;
    }
}
