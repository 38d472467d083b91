/*
 * Lets the user pick a new password by typing it twice on secure keyboards, then sends it to the
 * server as either a sign-up or a password set, depending on the "type" intent extra. initContent
 * must run first: it builds the views and keyboard managers and reads the "login_name", "type" and
 * "CurrentTime" extras that onViewClick later uses. The fields are validated in order, a strength
 * grade is computed, and the encrypted values go out through HttpClient with a callback for each
 * flow. The LoginGuide in resultHelper is shared by the sign-up flag, the login response hook and
 * onActivityResult.
 */
package com.fenvetix.android.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.avos.avoscloud.AVInstallation;
import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.securitykeyboard.SecurityEditText;
import com.fenvetix.android.net.MTSResponse;

import app.account.AccountUtils;
import core.common.util.helper.CommonHelper;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.util2.StringUtils2;
import com.fenvetix.platform.common.PasswordValidator;
import f.k.b.f.keyboard.KeyboardManager;
import app.net.MtsRequestCallback;
import app.login.callback.AgreementAdapter;
import app.login.callback.LoginGuide;
import app.login.callback.ResetPasswordSuccessCallback;
import app.login.callback.SetPasswordSignUpCallback;
import com.fenvetix.library.util.ToastUtil;
import app.http.HttpClient;
import app.core.Grade;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity {

    /**
     * Value of the "CurrentTime" extra, used only in the type-55 set-password request; it stays
     * null when the extra is absent.
     */
    public String currentTime;
    public SecurityEditText passwordEdit;
    public SecurityEditText confirmPasswordEdit;
    /**
     * Taken from the "type" extra and 0 when absent; only 555 and 55 lead to a request, so with
     * any other value a valid click does nothing.
     */
    public int actionType;
    /**
     * Created at the end of initContent; onActivityResult and the login response hook both depend
     * on it being non-null.
     */
    public LoginGuide resultHelper;
    public String loginName;

    /**
     * Each manager is bound to one field under a key string, and onDestroy releases both of them.
     */
    public KeyboardManager passwordSecurityManager;
    public KeyboardManager confirmPasswordSecurityManager;

    @Override
    public void initContent(Bundle savedInstanceState) {

        setContentView(R.layout.plat_activity_setpassword);

        getToolbar().applyDefaultStyle();
        getToolbar().setNavigationIconAndText(getResources().getDrawable(R.drawable.left_arrow_blue), "返回");
        getToolbar().setNavigationTextSize(50.0F);

        passwordEdit = (SecurityEditText) findViewById(R.id.plat_activity_sepassword_password_edit);
        confirmPasswordEdit = (SecurityEditText) findViewById(R.id.plat_activity_setpassword_confirm_password_edit);

        // The key given here ("password" or "confirmPassword") must equal the key later passed to
        // decrypt on the same field, or the typed text cannot be read back.
        passwordSecurityManager = AccountUtils.createKeyboardManager(passwordEdit, "password");
        passwordEdit.setSecurityManager(passwordSecurityManager);
        confirmPasswordSecurityManager = AccountUtils.createKeyboardManager(confirmPasswordEdit, "confirmPassword");
        confirmPasswordEdit.setSecurityManager(confirmPasswordSecurityManager);

        findViewById(R.id.plat_activity_setpassword_next_button).setOnClickListener(this);
        // Every extra is optional, so loginName can stay null and actionType can stay 0.
        if (getIntent() != null && getIntent().hasExtra("login_name")) {
            loginName = getIntent().getStringExtra("login_name");
        }
        CommonHelper.newLogBuilder("initData: ").append(loginName).toString();
        if (getIntent() != null && getIntent().hasExtra("type")) {
            actionType = getIntent().getIntExtra("type", 0);
        }

        if (getIntent() != null && getIntent().hasExtra("CurrentTime")) {
            currentTime = getIntent().getStringExtra("CurrentTime");
        }

        resultHelper = new LoginGuide();

    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.plat_activity_setpassword_next_button) {
            // Both values are trimmed, so spaces at either end do not count toward the length or
            // the equality check.
            String pwd = passwordEdit.decrypt("password").trim();
            String confirmPwd = confirmPasswordEdit.decrypt("confirmPassword").trim();
            // The checks stop at the first failure and show that failure's toast; the
            // password-rules check shows nothing here, so any message for it must come from
            // PasswordValidator.
            boolean validate = false;
            if (StringUtils2.isEmpty(pwd)) {
                ToastUtil.showToast(R.string.plat_plese_input_your_password);
            } else if (pwd.length() < 8 || pwd.length() > 30) {
                ToastUtil.showToast(R.string.plat_plese_input_your_password_error);
            } else if (!PasswordValidator.checkPasswordRules(this, pwd)) {
            } else if (StringUtils2.isEmpty(confirmPwd)) {
                ToastUtil.showToast(R.string.plat_please_confim_login_password);
            } else if (!pwd.equals(confirmPwd)) {
                ToastUtil.showToast(R.string.plat_password_not_same);
            } else {
                validate = true;
            }

            if (validate) {
                // Sign-up flow: resultHelper is told that agreements must be signed, and each
                // agreement passed in the "agres" extra is sent along.
                if (actionType == 555) {
                    resultHelper.signAgreementsRequired = true;
                    // If there are no extras or no "agres" list, an empty agrtList array is sent.
                    Bundle bundle2 = getIntent().getExtras();
                    JSONArray agrArr = new JSONArray();
                    if (null != bundle2) {
                        ArrayList<AgreementAdapter.AgreementItem> agresList =
                                (ArrayList<AgreementAdapter.AgreementItem>) bundle2.getSerializable("agres");
                        if (null != agresList) {
                            for (AgreementAdapter.AgreementItem agre : agresList) {
                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("agrtType", agre.getAgrtType());
                                    obj.put("operType", agre.getOperType());
                                    agrArr.put(obj);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // Mobile, password and confirmation are all encrypted before they are put into
                    // the sign-up parameters.
                    String mobile = AccountUtils.encryptLoginData(loginName);
                    String password = AccountUtils.encryptLoginData(pwd);
                    String confirmPassword = AccountUtils.encryptLoginData(confirmPwd);
                    // Strength score: each class found in the confirmation adds 10 (letters,
                    // digits, listed symbols). "12345678" scores 10 for BAD, "abc12345" scores 20
                    // for GENERAL, and "abc12345!" scores 30 for GOOD.
                    Grade g = null;
                    if ("".equals(confirmPwd)) {
                        g = Grade.BAD;
                    } else {
                        int n = 0;
                        Pattern p = Pattern.compile("(?i)[a-zA-Z]");
                        Matcher m = p.matcher(confirmPwd);
                        boolean result = m.find();
                        //判断是否含有a-z,A-Z
                        if (result) {
                            n = n + 10;
                        }
                        //判断是否含有数字
                        p = Pattern.compile("(?i)[0-9]");
                        m = p.matcher(confirmPwd);
                        result = m.find();
                        if (result)
                            n = n + 10;
                        //判断是否含有其他字符
                        p = Pattern.compile("(?i)[`~!@#$%^&*()+=|{}':;',\\" +
                                "[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                        m = p.matcher(confirmPwd);
                        result = m.find();
                        if (result)
                            n = n + 10;

                        // n can only be 0, 10, 20 or 30, so these branches give every case a grade
                        // and g is never null when getValue is called.
                        if (n <= 10)
                            g = Grade.BAD;
                        else if (n == 20)
                            g = Grade.GENERAL;
                        else if (n == 30)
                            g = Grade.GOOD;
                    }
                    String securityLevel = g.getValue();
                    String deviceId = ToastUtil.getDeviceId(this);

                    // Mobile and Password go in through buildParams, and every other field is
                    // added afterwards on the returned params.
                    RequestParams params = CommonHelper.buildParams((Map) null,
                            "Mobile", mobile,
                            "Password", password);
                    params.putString("ConfirmPassword", confirmPassword);
                    params.putString("SecurityLevel", securityLevel);
                    params.putString("DeviceId", deviceId);
                    // The identifier, email and address fields are sent as empty strings rather
                    // than left out.
                    params.putString("IdentifierType", "");
                    params.putString("Identifier", "");
                    params.putString("Email", "");
                    params.putString("RegionId", "");
                    params.putString("CityId", "");
                    params.putString("DistrictId", "");
                    params.putString("Address", "");
                    params.putString("ZipCode", "");
                    params.putValue("agrtList", agrArr);
                    // The callback receives the plain confirmation password, not the encrypted one
                    // sent in the request.
                    HttpClient.newRequest("common/signUp.do")
                            .setParams(params)
                            .setCallback(new SetPasswordSignUpCallback(this, this, confirmPwd))
                            .execute();
                } else if (actionType == 55) {
                    // Set-password flow: unlike sign-up, loginName is passed as it is instead of
                    // through encryptLoginData, while both passwords are encrypted.
                    String mobile = loginName;
                    String password = AccountUtils.encryptLoginData(pwd);
                    String confirmPassword = AccountUtils.encryptLoginData(confirmPwd);
                    String currentTime = this.currentTime;
                    RequestParams params = new RequestParams((Map) null);
                    CommonHelper.fillParams(mobile, params,
                            "Mobile", "Password", password);
                    params.putString("ConfirmPassword", confirmPassword);
                    // buildSetPwdRequest gets the params along with the "CurrentTime" key and
                    // value and the endpoint, and a ResetPasswordSuccessCallback is attached to
                    // the request it returns.
                    CommonHelper.buildSetPwdRequest(params, "CurrentTime", currentTime, "common/setPwd.do", params)
                            .setCallback(new ResetPasswordSuccessCallback(this, this)).execute();
                }
            }
        }
    }

    /**
     * Static entry point that just calls dismissKeyboard on the given activity.
     */
    public static void dismissKeyboardFor(SetPasswordActivity activity) {
        activity.dismissKeyboard();
    }

    /**
     * Despite its name, this only calls AccountUtils.goToLogin with this activity.
     */
    public final void dismissKeyboard() {
        AccountUtils.goToLogin(this);
    }

    @Override
    public boolean needsLogin() {
        // Returning false lets this screen open without a logged-in user, which sign-up and
        // password setting need.
        return false;
    }

    /**
     * Logs in with the mobile and password, both encrypted here, together with the device id and
     * the AVInstallation id; confirmPassword is passed through unencrypted as the fifth argument.
     */
    public final void sendPasswordRequest(String mobile, String password, String confirmPassword) {
        String deviceId = ToastUtil.getDeviceId(SetPasswordActivity.this);
        String installation = AVInstallation.getCurrentInstallation().getInstallationId();

        AccountUtils
                .loginRequest(AccountUtils.encryptLoginData(mobile),
                        AccountUtils.encryptLoginData(password),
                        deviceId,
                        installation,
                        confirmPassword,
                        "")
                .setCallback(new MtsRequestCallback(this) {
                    @Override
                    public void onResponseHook(MTSResponse mtsResponse,
                                               HttpResponse response) {
                        // No gesture-lock page after this login; the returned user is then
                        // loaded and the protocols checked, as after a normal login.
                        resultHelper.gestureLockEnabled = false;
                        resultHelper.loadUserFromCache(SetPasswordActivity.this, mtsResponse.data);
                    }

                }).execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Depends on initContent having created both managers.
        confirmPasswordSecurityManager.release();
        passwordSecurityManager.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens started through resultHelper are handed back to it.
        resultHelper.handleActivityResult(this, requestCode, resultCode);
    }
}
