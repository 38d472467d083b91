/*
 * Standalone alert callback for logout confirmation: the left button only closes the dialog, and
 * the right button calls AccountUtils.logoutAndGoToLogin with the stored activity, then closes it.
 */
package app.callbacks;

import androidx.fragment.app.FragmentActivity;

import app.ui.dialog.AlertDialogFragment;
import app.account.AccountUtils;

public class LogoutDialogClickHandler extends AlertDialogFragment.AlertConfig.AlertCallback {
    public final FragmentActivity activity;

    /**
     * The dialog argument is not kept; only the activity is used.
     */
    public LogoutDialogClickHandler(LogoutConfirmDialog dialog, FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment alertDialogFragment) {
        switch (buttonType) {
            case LEFT_BUTTON:
                alertDialogFragment.closeDialog(false, false);
                break;
            case RIGHT_BUTTON:
                AccountUtils.logoutAndGoToLogin(activity);
                alertDialogFragment.closeDialog(false, false);
                break;
        }
    }
}
