/*
 * Handles the reply to checking the user's current password. On success it starts
 * InputNewPWActivity for a result, passing the entered password as the "currentPW" extra. On a
 * local error whose code is C40010 and whose message is non-empty, it shows a two-button dialog:
 * the right button logs out and goes to login, and the left one closes the dialog. Every other
 * failure goes to the base showError, and retry is turned off for this request.
 */
package app.settings.password;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.setting.accountsafe.managepassword.InputCurrentPWActivity;
import com.fenvetix.android.activity.setting.accountsafe.managepassword.InputNewPWActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.net.MTSResponse;

import app.account.AccountUtils;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;
import app.ui.dialog.AlertDialogFragment;
import app.util2.StringUtils2;

public class VerifyCurrentPasswordCallback extends MtsRequestCallback {
    public final InputCurrentPWActivity activity;


    public VerifyCurrentPasswordCallback(InputCurrentPWActivity activity, FragmentActivity hostActivity) {
        super(hostActivity);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse mtsResponse, HttpResponse rawResponse) {
        // The nested activity.activity is used both as the intent's context and to launch the next
        // screen.
        Intent intentPW = new Intent(activity.activity, InputNewPWActivity.class);
        intentPW.putExtra("currentPW", activity.currentPassword);// 将当前密码向下一个填充新密码界面传递
        // Request code 0 identifies this launch when its result comes back to activity.activity.
        activity.activity.startActivityForResult(intentPW, 0);
    }

    @Override
    public void onFailureHook(boolean isLocalError, MTSResponse mtsResponse, HttpResponse rawResponse, Throwable exception) {
        if (isLocalError) {
            String errorMsg = mtsResponse.message;
            // Both conditions must hold; an empty message or any other code falls through to
            // showError.
            if (!StringUtils2.isEmpty(errorMsg) && "C40010".equals(mtsResponse.code)) {
                DialogController.getInstance().showTwoButtonMessage(activity.activity, null, errorMsg, activity.activity.getString(R.string.button_cancel), activity.activity.getString(R.string.button_exit_logout),
                        new AlertDialogFragment.AlertConfig.AlertCallback() {
                            @Override
                            public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog) {
                                switch (buttonType) {
                                    case RIGHT_BUTTON:
                                        AccountUtils.logoutAndGoToLogin(activity.activity);
                                        break;
                                    case LEFT_BUTTON:
                                        dialog.closeDialog(false, false);
                                        break;
                                }
                            }
                        });
                // Returning here keeps showError from showing a second message on top of the
                // dialog.
                return;
            }
        }

        showError(isLocalError, mtsResponse, rawResponse, exception);
    }

    @Override
    public boolean isRetryEnabled() {
        // Returning false tells the base callback not to offer a retry for this request.
        return false;
    }
}
