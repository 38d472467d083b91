/*
 * Reacts to the buttons of the pending-cancellation dialog raised after a login response.
 * RIGHT_BUTTON and MIDDLE_BUTTON both set the login_out preference, clear the session and finish
 * all activities. LEFT_BUTTON stores the user from the kept login response and asks the server to
 * withdraw the cancellation. LogoutRepealCallback then either finishes the login or shows the
 * dialog again from the state held here.
 */
package app.login.callback;

import androidx.fragment.app.FragmentActivity;

import app.account.AccountUtils;
import app.common.PreferenceHelper;
import app.config2.AppManager;
import app.http.HttpResponse;
import app.http.HttpClient;
import app.ui.dialog.AlertDialogFragment;
import app.user.UserInfo;

import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.net.MTSResponse;

/**
 * 注销申请对话框，点击事件监听器
 */
public class LogoutConfirmListener extends AlertDialogFragment.AlertConfig.AlertCallback {

    public final LoginVerifyController controller;
    public final MTSResponse response; // 登录成功的结果
    public final FragmentActivity activity;
    public final HttpResponse httpResponse;
    public final String cancelState;

    public LogoutConfirmListener(LoginVerifyController controller, MTSResponse response, FragmentActivity activity, HttpResponse httpResponse, String cancelState) {
        this.controller = controller;
        this.response = response;
        this.activity = activity;
        this.httpResponse = httpResponse;
        this.cancelState = cancelState;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog) {
        // Dismissed first for every button, so a repeat has to be shown again through
        // showCancelApplyDialog.
        DialogController.getInstance().dismiss();
        if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
            // Committed so it persists; LoginGuide.checkProtocols removes it on a later login.
            preferenceHelper.editor.putBoolean("login_out", true);
            preferenceHelper.commit();
            AccountUtils.clearUserSession();

            AppManager.getInstance().finishAllActivities();
        } else if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.MIDDLE_BUTTON) {
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
            preferenceHelper.editor.putBoolean("login_out", true);
            preferenceHelper.commit();
            AccountUtils.clearUserSession();

            AppManager.getInstance().finishAllActivities();
        } else if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.LEFT_BUTTON) {
            // 保存用户信息
            UserInfo userInfo = new UserInfo(response.data);
            AppManager.getInstance().userSession.login(userInfo);
            AppManager.getInstance().userSession.logout();
            // 请求取消注销申请
            HttpClient.newRequest("setting/repealCancelUserApply.do").setCallback(new LogoutRepealCallback(this, activity)).execute();
        }
    }
}
