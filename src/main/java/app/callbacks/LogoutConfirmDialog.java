/*
 * Asks through DialogController whether to log out of the current account, with Cancel on the left
 * and OK on the right. OK runs AccountUtils.logout for the given activity and then closes the
 * dialog; Cancel only closes it.
 */
package app.callbacks;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.common.DialogController;

import app.ui.dialog.AlertDialogFragment;
import app.account.AccountUtils;

/**
 * 退出当前账户的确认对话框。
 */
public class LogoutConfirmDialog {

    public void show(final FragmentActivity activity) {


        DialogController.getInstance().showTwoButtonMessage(activity, null, "确定要退出当前账户？",
                activity.getString(R.string.button_cancel),
                activity.getString(R.string.button_ok), new AlertDialogFragment.AlertConfig.AlertCallback() {
                    @Override
                    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment alertDialogFragment) {
                        // Any other button type matches no case and leaves the dialog open.
                        switch (buttonType) {
                            case LEFT_BUTTON:
                                alertDialogFragment.closeDialog(false, false);
                                break;
                            case RIGHT_BUTTON:
                                // Logout starts before the dialog is dismissed.
                                AccountUtils.logout(activity, null);
                                alertDialogFragment.closeDialog(false, false);
                                break;
                        }
                    }
                });


    }
}
