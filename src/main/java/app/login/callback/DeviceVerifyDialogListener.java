/*
 * Handles the buttons of the device verification dialog when the host is an activity. Confirming
 * requests an SMS code for the login name and hands the response to DeviceAuthCallback. Cancelling
 * dismisses the shared dialog.
 */
package app.login.callback;

import androidx.fragment.app.FragmentActivity;

import app.account.AccountUtils;
import app.ui.dialog.AlertDialogFragment;

import com.fenvetix.android.common.DialogController;

public class DeviceVerifyDialogListener extends AlertDialogFragment.AlertConfig.AlertCallback {
    public final String loginName;
    public final FragmentActivity activity;

    public DeviceVerifyDialogListener(LoginGuide loginGuide, String loginName, FragmentActivity activity) {
        this.loginName = loginName;
        this.activity = activity;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog) {
        // Only RIGHT_BUTTON and LEFT_BUTTON are handled; any other button type does nothing.
        if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
            // This listener is passed to the callback so the callback can read loginName and
            // activity back from it.
            AccountUtils.getSmsCode(loginName, "0", "228102").setCallback(new DeviceAuthCallback(this, activity)).execute();
        } else if(buttonType == AlertDialogFragment.AlertConfig.ButtonType.LEFT_BUTTON) {
            DialogController.getInstance().dismiss();
        }
    }
}
