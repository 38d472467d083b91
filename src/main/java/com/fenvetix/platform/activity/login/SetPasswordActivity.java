/*
 * Lets the user choose a login password, either to finish registration or to reset it, depending
 * on the "type" extra. Both fields are SecurityEditText views fed by security keyboards created in
 * onCreateContent, and each field's value is read back with encrypt under the same key name its
 * keyboard was created with. On next, the two values are validated; for type 555 the password is
 * graded and posted to common/signUp.do, and for type 55 it is posted to common/setPwd.do. The
 * static requestLogin and completeAccountFlow helpers sign in with the new password or send the
 * user to login. Results from launched screens go to a LoginGuide, and onDestroy releases both
 * keyboards.
 */
package com.fenvetix.platform.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.avos.avoscloud.AVInstallation;
import com.fenvetix.foundation.util.DeviceUtils;
import com.fenvetix.library.util.ToastUtil;
import app.core.Grade;
import com.fenvetix.foundation.util.StringUtils;
import com.fenvetix.foundation.util.ToastUtils;
import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.StringIds;
import com.fenvetix.platform.ViewIds;
import com.fenvetix.platform.activity.BaseActivity;
import app.account.AccountUtils;
import com.fenvetix.platform.common.PasswordValidator;
import com.fenvetix.platform.common.securitykeyboard.SecurityEditText;
import app.http.RequestParams;
import com.fenvetix.platform.request.login.LoginRequest;
import app.login.callback.LoginGuide;

import java.util.regex.Pattern;

/**
 * 登录密码 设置 界面
 */
public class SetPasswordActivity extends BaseActivity {

    private com.fenvetix.platform.common.securitykeyboard.SecurityEditText passwordEdit;
    private com.fenvetix.platform.common.securitykeyboard.SecurityEditText confirmPasswordEdit;

    private f.k.b.f.keyboard.KeyboardManager passwordKeyboard;
    private f.k.b.f.keyboard.KeyboardManager confirmPasswordKeyboard;

    /**
     * Each name is given to createPasswordKeyboard and later to encrypt for the same field, so the
     * two uses must change together.
     */
    private final String passwordKey = "password";
    private final String confirmPasswordKey = "confirmPassword";

    /**
     * Stays 0 when the intent has no "type" extra; only 555 and 55 lead to a request on next.
     */
    private int type;
    /**
     * Phone number from the "login_name" extra, sent as Mobile; it stays null if the extra is
     * absent.
     */
    String loginName;
    LoginGuide resultHandler;

    // 注册成功后登录
    static void requestLogin(SetPasswordActivity activity, String phone, String password) {
        // The password is encrypted with encryptLoginData before sending, and the device id and
        // push installation id are sent with it; LoginCallback handles the reply.
        String deviceId = DeviceUtils.getDeviceId(activity);
        String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
        LoginRequest.login(phone, app.account.AccountUtils.encryptLoginData(password), deviceId,
                installationId).execute(new LoginCallback(activity, activity));
    }

    static void completeAccountFlow(SetPasswordActivity activity) {
        AccountUtils.goToLogin(activity);
    }

    @Override
    public final boolean requiresLogin() {
        return false;
    }

    @Override
    public final void onCreateContent(Bundle savedInstanceState) {
        setContentView(LayoutIds.plat_activity_setpassword);
        toolbar.setTitle(StringIds.plat_set_login_fenvetix_password);

        passwordEdit = (com.fenvetix.platform.common.securitykeyboard.SecurityEditText) findViewById(ViewIds.plat_activity_sepassword_password_edit);
        confirmPasswordEdit = (com.fenvetix.platform.common.securitykeyboard.SecurityEditText) findViewById(ViewIds.plat_activity_setpassword_confirm_password_edit);
        // 限制输入密码长度
        passwordEdit.setFilters(ToastUtil.maxLengthFilter(20));
        confirmPasswordEdit.setFilters(ToastUtil.maxLengthFilter(20));

        passwordKeyboard = com.fenvetix.platform.common.securitykeyboard.SecurityKeyboardUtil.createPasswordKeyboard(passwordEdit, passwordKey);
        // keyCache links each field to its keyboard manager; both managers are released in
        // onDestroy.
        passwordEdit.keyCache = passwordKeyboard;
        confirmPasswordKeyboard = com.fenvetix.platform.common.securitykeyboard.SecurityKeyboardUtil.createPasswordKeyboard(confirmPasswordEdit,
                confirmPasswordKey);
        confirmPasswordEdit.keyCache = confirmPasswordKeyboard;

        findViewById(ViewIds.plat_activity_setpassword_next_button).setOnClickListener(this);

        // Both extras are optional, and getIntent is checked for null before each read.
        if (getIntent() != null && getIntent().hasExtra("login_name")) {
            loginName = getIntent().getStringExtra("login_name");
        }
        if (getIntent() != null && getIntent().hasExtra("type")) {
            type = getIntent().getIntExtra("type", 0);
        }
        resultHandler = new LoginGuide();
    }

    @Override
    public void onViewClick(View view) {
        boolean isVerify;
        if (view.getId() == ViewIds.plat_activity_setpassword_next_button) { // 设置密码按钮点击事件
            // These are the strings encrypt returns for each field's key, trimmed; every check
            // below, including the 6–20 length range, applies to those strings.
            String password = passwordEdit.encrypt(passwordKey).trim();
            String confirmPassword = confirmPasswordEdit.encrypt(confirmPasswordKey)
                    .trim();
            isVerify = true;
            if (StringUtils.isEmpty(password)) { // 密码校验
                ToastUtils.showToast(this, StringIds.plat_plese_input_your_password,
                        Toast.LENGTH_SHORT);
                isVerify = false;
            } else if (password.length() < 6 || password.length() > 20) {
                ToastUtils.showToast(this, StringIds.plat_plese_input_your_password_error,
                        Toast.LENGTH_SHORT);
                isVerify = false;
            } else {
                // The equality check comes last, so a mismatch is reported only after the first
                // entry passes every rule.
                if ((!PasswordValidator.validate(this, password))) {
                    isVerify = false;
                } else if (StringUtils.isEmpty(confirmPassword)) { // 二次密码校验
                    ToastUtils.showToast(this, StringIds.plat_please_confim_login_password,
                            Toast.LENGTH_SHORT);
                    isVerify = false;
                } else if (!password.equals(confirmPassword)) {
                    ToastUtils.showToast(this, StringIds.plat_password_not_same,
                            Toast.LENGTH_SHORT);
                    isVerify = false;
                }
            }
            if (isVerify) {
                if (type == 555) {// 注册时设置密码

                    // The flag is set before the sign-up request, on the same LoginGuide that
                    // later receives onActivityResult.
                    resultHandler.signAgreementsRequired = true;

                    String phone = loginName;
                    // These locals shadow the key-name fields of the same name and hold
                    // encryptLoginData output, not key names.
                    String passwordKey = app.account.AccountUtils.encryptLoginData(password);
                    String confirmPasswordKey = app.account.AccountUtils.encryptLoginData(confirmPassword);

                    Grade securityLevel;
                    if (confirmPassword == null || confirmPassword.equals("")) {

                        securityLevel = Grade.BAD;// 密码为空时为最差级别
                    } else {
                        // Each character class found adds 10: letters, digits, then ASCII or
                        // full-width punctuation. Example: "abcdef" scores 10 (BAD), "abc123"
                        // scores 20 (GENERAL) and "ab12#c" scores 30 (GOOD).
                        int level = 0;
                        if (Pattern.compile("(?i)[a-zA-Z]").matcher(confirmPassword).find()) {
                            level += 10;
                        }
                        if (Pattern.compile("(?i)[0-9]").matcher(confirmPassword).find()) {
                            level += 10;
                        }
                        if (Pattern
                                .compile(
                                        "(?i)[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]")
                                .matcher(confirmPassword).find()) {
                            level += 10;
                        }

                        if (level == 10) {
                            securityLevel = Grade.BAD;
                        } else if (level == 20) {
                            securityLevel = Grade.GENERAL;
                        } else if (level == 30) {
                            securityLevel = Grade.GOOD;
                        } else {
                            securityLevel = null;
                        }
                    }

                    String securityLevelKey = securityLevel.value;
                    String deviceId = DeviceUtils.getDeviceId(this);

                    RequestParams params = new RequestParams();
                    params.put("Mobile", phone);
                    params.put("Password", passwordKey);
                    params.put("ConfirmPassword", confirmPasswordKey);
                    params.put("SecurityLevel", securityLevelKey);
                    // DeviceId comes from DeviceUtils; the remaining profile fields below are sent
                    // as empty strings.
                    params.put("DeviceId", deviceId);

                    params.put("IdentifierType", "");
                    params.put("Identifier", "");
                    params.put("Email", "");
                    params.put("RegionId", "");
                    params.put("CityId", "");
                    params.put("DistrictId", "");
                    params.put("Address", "");
                    params.put("ZipCode", "");

                    com.fenvetix.platform.http.ShareRequest request = new com.fenvetix.platform.http.ShareRequest();
                    request.post("common/signUp.do", params);
                    // The callback gets confirmPassword as read from the field, not its
                    // encryptLoginData value.
                    request.execute(new SignUpCallback(this, this, confirmPassword));
                } else if (type == 55) {// 忘记密码

                    // A reset sends only the phone and both encrypted passwords, with no strength
                    // grade and no device id.
                    String phone = loginName;
                    String passwordKey = app.account.AccountUtils.encryptLoginData(password);
                    String confirmPasswordKey = app.account.AccountUtils.encryptLoginData(confirmPassword);

                    RequestParams params = new RequestParams();
                    params.put("Mobile", phone);
                    params.put("Password", passwordKey);
                    params.put("ConfirmPassword", confirmPasswordKey);

                    com.fenvetix.platform.http.ShareRequest request = new com.fenvetix.platform.http.ShareRequest();
                    request.post("common/setPwd.do", params);
                    request.execute(new SetPwdCallback(this, this));
                }

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its code, is passed to LoginGuide together with this activity.
        resultHandler.handleActivityResult(this, requestCode, resultCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the keyboard managers created in onCreateContent.
        confirmPasswordKeyboard.release();
        passwordKeyboard.release();
    }

}
