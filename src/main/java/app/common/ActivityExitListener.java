package app.common;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.common.DialogController;

import app.account.AccountUtils;
import app.ui.dialog.AlertDialogFragment;

/**
 * The logout runs once per alert. A button click sets dismissed first, so the following
 * onDismissed skips its own logout. The disabled flag is reset on both paths.
 */
public final class ActivityExitListener extends AlertDialogFragment.AlertConfig.AlertCallback {

    public final FragmentActivity activity;
    public boolean dismissed = false;

    public ActivityExitListener(FragmentActivity activity) {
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
