package com.fenvetix.platform.activity.login;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.platform.R;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;
import app.ui.dialog.AlertDialogFragment;

/**
 * The password was reset: a message says so, and its button sends the user back to log in.
 */
public class SetPwdCallback extends MtsRequestCallback {

    private final SetPasswordActivity activity;

    public SetPwdCallback(SetPasswordActivity activity, FragmentActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        DialogController.getInstance().showMessageWithListener(activity, "",
                activity.getString(R.string.plat_reset_pwd_success_prompt),
                new AlertDialogFragment.AlertConfig.AlertCallback() {
                    @Override
                    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType type, AlertDialogFragment dialog) {
                        DialogController.getInstance().dismiss();
                        if (type == AlertDialogFragment.AlertConfig.ButtonType.MIDDLE_BUTTON) {
                            SetPasswordActivity.completeAccountFlow(activity);
                        }
                    }
                });
    }
}
