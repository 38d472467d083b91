package app.common;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.common.DialogController;

import app.account.AccountUtils;
import app.ui.dialog.AlertDialogFragment;

/**
 * The logout-and-login step runs on a click or a plain dismiss, never twice. The dismissed flag
 * guards onDismissed, and both paths clear the disabled flag.
 */
public final class ActivityLeaveListener extends AlertDialogFragment.AlertConfig.AlertCallback {

    public final FragmentActivity activity;
    public boolean dismissed = false;

    public ActivityLeaveListener(FragmentActivity activity) {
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
