package app.common;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.common.DialogController;

import app.account.AccountUtils;
import app.ui.dialog.AlertDialogFragment;

/**
 * Both paths log out and go to login. A button click sets dismissed, so a following onDismissed
 * does not repeat it. Both paths clear the disabled flag.
 */
public final class ActivityDismissListener extends AlertDialogFragment.AlertConfig.AlertCallback {

    public final FragmentActivity activity;
    public boolean dismissed = false;

    public ActivityDismissListener(FragmentActivity activity) {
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
