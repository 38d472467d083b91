/*
 * Shows a success prompt once the password reset request succeeds. Any button closes the dialog
 * through DialogController, and only the middle button also calls
 * SetPasswordActivity.dismissKeyboardFor with the activity.
 */
package app.login.callback;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.login.SetPasswordActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;
import app.ui.dialog.AlertDialogFragment;

/**
 * 登录修改密码成功显示提示
 *
 */
public class ResetPasswordSuccessCallback extends MtsRequestCallback {

    private final SetPasswordActivity activity;

    public ResetPasswordSuccessCallback(SetPasswordActivity activity, FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        DialogController.getInstance().showMessageWithListener(activity, "", activity.getString(R.string.plat_reset_pwd_success_prompt), new AlertDialogFragment.AlertConfig.AlertCallback() {
            @Override
            public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType type, AlertDialogFragment dialog) {
                // Dismiss runs for every button type, before the middle-button check.
                DialogController.getInstance().dismiss();
                if (type == AlertDialogFragment.AlertConfig.ButtonType.MIDDLE_BUTTON) {
                    SetPasswordActivity.dismissKeyboardFor(activity);
                }
            }
        });
    }
}
