package app.common;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.common.DialogController;

import app.account.AccountUtils;
import app.ui.dialog.AlertDialogFragment;

/**
 * A button click and a plain dismiss each log out once. The dismissed flag stops onDismissed from
 * repeating the logout after a click, and the disabled flag is cleared either way.
 */
public final class ActivityCloseListener extends AlertDialogFragment.AlertConfig.AlertCallback {

    public final FragmentActivity activity;
    public boolean dismissed = false;

    public ActivityCloseListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType btnType,
                              AlertDialogFragment dialog) {
        dismissed = true;
        DialogController.getInstance().disabled = false;
        AccountUtils.logoutAndGoToLogin(activity);
    }

    @Override
    public void onDismissed() {
        if (dismissed) {
            return;
        }
        AccountUtils.logoutAndGoToLogin(activity);
        DialogController.getInstance().disabled = false;
    }
}
