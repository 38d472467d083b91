/*
 * First step of the login password change: the user enters the current password, which the server
 * then checks. The value is read from a secure keyboard field, trimmed, encrypted with
 * AccountUtils.encryptLoginData and sent through AppUtils.checkPasswordRequest, with
 * VerifyCurrentPasswordCallback handling the response. When a screen started with request code 0
 * returns RESULT_OK, this screen closes, so a completed change unwinds back past it.
 */
package com.fenvetix.android.activity.setting.accountsafe.managepassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.securitykeyboard.SecurityEditText;

import app.settings.password.VerifyCurrentPasswordCallback;
import f.k.b.f.keyboard.KeyboardManager;
import app.bill.util.AppUtils;
import base.app.infra.text.StringHelper;
import com.fenvetix.library.util.ToastUtil;
import app.account.AccountUtils;

/**
 * 我的-》设置-》安全中心-》修改登录密码。
 */
public class InputCurrentPWActivity extends BaseActivity {

    public SecurityEditText passwordEdit;
    public KeyboardManager securityManager;
    public Button nextButton;
    public InputCurrentPWActivity activity;
    public String currentPassword = "";

    @Override
    public void initContent(Bundle savedInstanceState) {

        setContentView(R.layout.activity_setting_accountsafe_modifypassword);
        activity = this;
        getToolbar().setTitle(R.string.managepwd_change_loginpwd);

        TextView notifyText = (TextView) findViewById(R.id.id_nofify_text);
        nextButton = (Button) findViewById(R.id.id_common_guide_button);
        nextButton.setText(R.string.next_step);
        nextButton.setOnClickListener(this);

        passwordEdit = (SecurityEditText) findViewById(R.id.id_new_pw_edit);
        // The key "modifyPassword0" must match the one passed to decrypt in onViewClick.
        securityManager = AccountUtils.createKeyboardManager(passwordEdit, "modifyPassword0");
        passwordEdit.setSecurityManager(securityManager);

        passwordEdit.setHint("当前密码");
        nextButton.setText(R.string.next_step);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // InputNewPWActivity reports RESULT_OK after its own confirm step succeeds, so when it is
        // launched with request code 0, this screen finishes too.
        if (resultCode == RESULT_OK && requestCode == 0) {
            finish();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Releases the keyboard manager. The null guard covers destruction before initContent has
        // run.
        if (securityManager != null) {
            securityManager.release();
        }
    }


    @Override
    public void onViewClick(View view) {

        switch (view.getId()) {

            case R.id.id_common_guide_button:

                currentPassword = passwordEdit.decrypt("modifyPassword0").trim();
                boolean isVerified = true;

                // An empty entry, including one made only of spaces, shows a prompt and sends no
                // request.
                if (StringHelper.isEmpty(currentPassword)) {
                    ToastUtil.show(R.string.input_fenvetix_password);
                    isVerified = false;
                }

                if (isVerified) {
                    AppUtils.checkPasswordRequest(AccountUtils.encryptLoginData(currentPassword))
                            .execute(new VerifyCurrentPasswordCallback(this, activity)).start();
                }

                break;
        }
    }

}
