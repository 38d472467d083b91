package app.common;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.common.DialogController;

import app.account.AccountUtils;
import app.ui.dialog.AlertDialogFragment;

/**
 * Any way out of the alert leads to logout and login. dismissed marks a handled button click, so
 * the later onDismissed returns early. Both paths reset the disabled flag.
 */
public final class ActivityFinishListener extends AlertDialogFragment.AlertConfig.AlertCallback {

    public final FragmentActivity activity;
    public boolean dismissed = false;

    public ActivityFinishListener(FragmentActivity activity) {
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
