/*
 * Last step of the login password change: the user enters the new password again and the change is
 * sent to the server. The first password and the current password arrive as the "newPW" and
 * "currentPW" intent extras. The retyped value is read from a secure keyboard field and compared
 * with "newPW". If they match, all three values are encrypted with AccountUtils.encryptLoginData
 * and sent to "setting/updPassword.do", and SetNewPasswordCallback handles the response.
 */
package com.fenvetix.android.activity.setting.accountsafe.managepassword;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.securitykeyboard.SecurityEditText;

import app.settings.password.SetNewPasswordCallback;
import f.k.b.f.keyboard.KeyboardManager;
import app.http.RequestParams;
import base.app.infra.text.StringHelper;
import com.fenvetix.library.util.ToastUtil;
import app.util2.StringUtils2;
import core.common.util.helper.CommonHelper;
import app.account.AccountUtils;

public class ConfirmNewPWActivity extends BaseActivity {

    public TextView notifyText;
    public SecurityEditText newPasswordEdit;
    public KeyboardManager securityManager;
    public Button nextButton;
    public ConfirmNewPWActivity activity;
    public String confirmedPassword = "";

    @Override
    public void initContent(Bundle savedInstanceState) {

        setContentView(R.layout.activity_setting_accountsafe_modifypassword);
        activity = this;
        getToolbar().setTitle(R.string.managepwd_change_loginpwd);

        notifyText = (TextView) findViewById(R.id.id_nofify_text);
        nextButton = (Button) findViewById(R.id.id_common_guide_button);
        nextButton.setText(R.string.next_step);
        nextButton.setOnClickListener(this);

        newPasswordEdit = (SecurityEditText) findViewById(R.id.id_new_pw_edit);
        // The key "modifyPassword1" links this keyboard manager to the decrypt call in
        // onViewClick, so both must use the same string.
        securityManager = AccountUtils.createKeyboardManager(newPasswordEdit, "modifyPassword1");
        newPasswordEdit.setSecurityManager(securityManager);

        notifyText.setText(R.string.managepwd_input_login_password_again);
        newPasswordEdit.setHint(R.string.managepwd_new_password);
        nextButton.setText(R.string.complete);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Frees the keyboard manager created in initContent. The null check covers the case where
        // the activity is destroyed before initContent has assigned it.
        if (securityManager != null) {
            securityManager.release();
        }
    }

    @Override
    public void onViewClick(View view) {

        switch (view.getId()) {

            case R.id.id_common_guide_button:
                // The decrypted text is trimmed, so leading or trailing spaces never count toward
                // the match.
                confirmedPassword = newPasswordEdit.decrypt("modifyPassword1").trim();
                boolean isVerified = true;

                if (StringHelper.isEmpty(confirmedPassword)) {
                    ToastUtil.show(R.string.input_fenvetix_password);
                    isVerified = false;
                } else {
                    String newPassword = getIntent().getStringExtra("newPW");
                    // Differing from the first password blocks the request. If the "newPW" extra
                    // is missing or empty, the comparison is skipped and only the non-empty check
                    // applies.
                    if (StringHelper.isNotEmpty(newPassword) && !newPassword.equals(confirmedPassword)) {
                        ToastUtil.show(R.string.managepwd_input_confirm_login_password_vaild);
                        isVerified = false;
                    }
                }

                if (isVerified) {
                    String currentPW = getIntent().getStringExtra("currentPW");
                    String newPW = getIntent().getStringExtra("newPW");
                    String confirmedPW = confirmedPassword;

                    // Each value, including the current password from the earlier screen, is
                    // encrypted separately just before it is sent.
                    currentPW = AccountUtils.encryptLoginData(currentPW);
                    newPW = AccountUtils.encryptLoginData(newPW);
                    confirmedPW = AccountUtils.encryptLoginData(confirmedPW);

                    // Password and NewPassword are put into the request params. The
                    // ConfirmPassword key, its encrypted value and the endpoint path are given to
                    // CommonHelper.buildRequest along with those params.
                    RequestParams params = StringUtils2.buildParams(null, "Password", currentPW, "NewPassword", newPW);
                    CommonHelper.buildRequest(params, "ConfirmPassword", confirmedPW, "setting/updPassword.do", params)
                            .execute(new SetNewPasswordCallback(this, activity))
                            .start();
                }
                break;
        }
    }
}
