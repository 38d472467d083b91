/*
 * Holds login state shared by the pre-check, verification and login requests. requestLoginPre or
 * LoginPreCallback fill loginToken, imgToken and slideVerifyRequired. showVerification opens
 * either a slide dialog, whose result returns through onUrlResult, or the security verification
 * page with request code 20. login encrypts the credentials, sends them with device and
 * installation ids, and routes the outcome to loginCallback, or to a cancellation dialog when the
 * account has a pending cancellation. onUrlResult reads loginName, password and hostActivity, so
 * these must be set before the slide dialog completes.
 */
package app.login.callback;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.avos.avoscloud.AVInstallation;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.login.LoginSecurityVerificationActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.net.MTSResponse;

import app.account.AccountUtils;
import app.common.SlideDialog;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;
import app.http.HttpClient;
import app.user.UserInfo;
import app.config2.AppManager;
import com.fenvetix.library.util.ToastUtil;
import app.util2.StringUtils2;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class LoginVerifyController implements SlideDialog.UrlCallback {
    public String loginName;
    public String password;
    public String loginToken;
    public String imgToken;
    /**
     * Set to true by a successful pre-check and to false by a failed one.
     */
    public AtomicBoolean loginInProgress = new AtomicBoolean(false);

    public boolean slideVerifyRequired = false;    // 是否需要滑动验证码
    public FragmentActivity hostActivity;
    public LoginVerifyListener loginCallback;

    public void requestLoginPre() {
        HttpClient.newRequest("common/loginPre.do").setCallback(new MtsRequestCallback() {
            @Override
            public void onResponseHook(MTSResponse result, HttpResponse response) {
                // Same parsing as LoginPreCallback, but this path only stores the values and
                // starts neither verification nor login.
                loginToken = result.data.optString("LoginToken");
                imgToken = result.data.optString("NeedImgToken");
                String slideFlag = result.data.optString("SlideFlag");
                if (TextUtils.isEmpty(slideFlag) || "0".equals(slideFlag)) {//SlideFlag 为空或为0时不显示滑动验证码
                    slideVerifyRequired = false;
                } else {
                    slideVerifyRequired = true;
                }
                loginInProgress.set(true);
            }

            @Override
            public void onFailureHook(boolean networkError, MTSResponse result, HttpResponse response, Throwable throwable) {
                // After a failure, onUrlResult would pass a null login token until a later
                // pre-check succeeds.
                loginToken = null;
                loginInProgress.set(false);
            }
        }).execute();
    }

    /**
     * handleLoginError returns true to suppress the default error display for that failure.
     */
    public interface LoginVerifyListener {
        void onLoginSuccess(MTSResponse result, HttpResponse response);

        boolean handleLoginError(boolean networkError, MTSResponse result, HttpResponse response, Throwable throwable);

        void onLoginFailed(boolean networkError, MTSResponse result, HttpResponse response, Throwable throwable);
    }

    @Override
    public void onUrlResult(String resultUrl) {
        // An empty result is ignored and the slide dialog stays open.
        if (TextUtils.isEmpty(resultUrl)) {
            return;
        }

        try {

            // The result must be JSON with a token field. A parse failure or a missing token
            // throws before dismiss, is caught, and leaves the dialog open with no login.
            JSONObject jsonObject = new JSONObject(resultUrl);
            String token = jsonObject.getString("token");
            String msg = "onVerifyCallback: " + jsonObject;
            if (verifyHelper != null) {
                verifyHelper.dismiss();
            }

            // Uses the fields rather than method arguments, so hostActivity, loginName, password
            // and loginToken must already hold values.
            login(hostActivity, loginName, password, loginToken, token);
        } catch (Exception e) {
        }
    }

    public SlideDialog verifyHelper;

    /**
     * 登录安全验证弹框
     *
     */
    public final void showVerification(final FragmentActivity activity) {
        // Example: SlideFlag "1" from the pre-check opens the slide dialog here, while "0" opens
        // the verification page, whose result returns with request code 20.
        if (slideVerifyRequired) {//滑动验证码

            // Kept in verifyHelper so onUrlResult can dismiss this dialog once a token arrives.
            verifyHelper = new SlideDialog(this);
            verifyHelper.show(activity.getSupportFragmentManager());

        } else {//验证码页面

            Intent intent = new Intent(activity, LoginSecurityVerificationActivity.class);
            intent.putExtra("LoginToken", loginToken);
            intent.putExtra("LoginName", this.loginName);
            intent.putExtra("Password", password);

            activity.startActivityForResult(intent, 20);

        }
    }


    public void login(final FragmentActivity activity, String loginName, String password, String loginToken, String token) {
        // Both ids go with every login request; only the name and password are passed through
        // encryptLoginData.
        String deviceId = ToastUtil.getDeviceId(activity);
        String installationId = AVInstallation.getCurrentInstallation().getInstallationId();

        String encryptLoginName = AccountUtils.encryptLoginData(loginName);
        String encryptPassword = AccountUtils.encryptLoginData(password);
        AccountUtils.loginRequest(encryptLoginName, encryptPassword, deviceId, installationId, loginToken, token)
                .setCallback(new MtsRequestCallback(activity) {
                    @Override
                    public void onResponseHook(MTSResponse result, HttpResponse response) {

                        JSONObject responseData = result.data;
                        // A success response without data is ignored, and no listener method is
                        // called.
                        if (responseData == null) {
                            return;
                        }

                        // A missing CancelState defaults to "0", meaning a normal login. "1" or
                        // "2" marks a pending cancellation, and the success callback waits for the
                        // user's choice in the dialog.
                        String cancelState = responseData.optString("CancelState", "0");
                        if (StringUtils2.contentEquals(cancelState, "1") ||
                                StringUtils2.contentEquals(cancelState, "2")) {
                            // 注销申请受理中，弹出提示框
                            showCancelApplyDialog(activity, result, response, cancelState);

                        } else {
                            // The session calls sit inside this check, so without a loginCallback
                            // the session is not touched.
                            if (loginCallback != null) {
                                UserInfo userInfo = new UserInfo(responseData);
                                AppManager.getInstance().userSession.login(userInfo);
                                AppManager.getInstance().userSession.logout();

                                loginCallback.onLoginSuccess(result, response);
                            }


                        }
                    }

                    @Override
                    public void onFailureHook(boolean networkError, MTSResponse result, HttpResponse httpResponse, Throwable error) {
                        //登录失败
                        if (loginCallback != null) {
                            loginCallback.onLoginFailed(networkError, result, httpResponse, error);
                        }
                    }

                    @Override
                    public void showError(boolean networkError, MTSResponse result, HttpResponse response, Throwable throwable) {
                        if (loginCallback != null) {
                            // If handleLoginError returns true, the default display is skipped; if
                            // it returns false or no listener is set, super.showError runs.
                            boolean handle = loginCallback.handleLoginError(networkError, result, response, throwable);
                            if (handle) {
                                return;
                            }
                        }

                        super.showError(networkError, result, response, throwable);
                    }

                    @Override
                    public String getTitle() {
                        return "正在登录...";
                    }
                }).execute();
    }

    /**
     * State "1" shows a two-button dialog with cancel-application and quit; any other state, such
     * as "2", shows quit alone. Both dialogs report to one LogoutConfirmListener that keeps the
     * state for a possible repeat.
     */
    public final void showCancelApplyDialog(final FragmentActivity activity, MTSResponse result, HttpResponse response, String cancelState) {

        final LogoutConfirmListener logoutCallback = new LogoutConfirmListener(this, result, activity, response, cancelState);

        if (StringUtils2.contentEquals(cancelState, "1")) {
            DialogController.getInstance().showTwoButtonMessage(activity, "您的注销申请正在受理中",
                    activity.getString(R.string.logout_apply_promt),
                    activity.getString(R.string.cancel_apply),
                    activity.getString(R.string.quit_app),
                    logoutCallback);

        } else {
            DialogController.getInstance().showMessageWithButton(activity, "您的注销申请正在受理中",
                    activity.getString(R.string.logout_apply_promt),
                    activity.getString(R.string.quit_app), logoutCallback);
        }
    }

}
