/*
 * Handles the device verification dialog's buttons when the login screen is a fragment.
 * RIGHT_BUTTON requests an SMS code and hands the response to FragmentDeviceAuthCallback,
 * LEFT_BUTTON dismisses the shared dialog, and any other button does nothing.
 */
package app.login.callback;

import androidx.fragment.app.Fragment;

import app.account.AccountUtils;
import app.ui.dialog.AlertDialogFragment;

import com.fenvetix.android.common.DialogController;

public class FragmentDeviceVerifyListener extends AlertDialogFragment.AlertConfig.AlertCallback {
    public final String loginName;
    public final Fragment fragment;

    public FragmentDeviceVerifyListener(LoginGuide loginGuide, String loginName, Fragment fragment) {
        this.loginName = loginName;
        this.fragment = fragment;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog) {
        if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
            // The fragment travels inside this listener, so the callback can start the next screen
            // from the fragment itself.
            AccountUtils.getSmsCode(loginName, "0", "228102").setCallback(new FragmentDeviceAuthCallback(this, fragment.getActivity())).execute();
        } else if(buttonType == AlertDialogFragment.AlertConfig.ButtonType.LEFT_BUTTON) {
            DialogController.getInstance().dismiss();
        }
    }
}
