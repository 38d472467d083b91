/*
 * Middle step of the login password change: the user enters the new password, which is checked
 * locally before the confirm screen opens. The value comes from a secure keyboard field and is
 * trimmed. It must be non-empty, 8 to 30 characters long, accepted by PasswordValidator, and
 * different from the "currentPW" extra. If it passes, ConfirmNewPWActivity is started with request
 * code 0, carrying both passwords as extras. A RESULT_OK from that screen is passed back to the
 * caller.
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

import com.fenvetix.platform.common.PasswordValidator;
import f.k.b.f.keyboard.KeyboardManager;
import base.app.infra.text.StringHelper;
import com.fenvetix.library.util.ToastUtil;
import app.account.AccountUtils;

public class InputNewPWActivity extends BaseActivity {

    public SecurityEditText passwordEdit;
    public TextView notifyText;
    public KeyboardManager securityManager;
    public Button nextButton;
    public InputNewPWActivity activity;
    public String newPassword = "";

    @Override
    public void initContent(Bundle savedInstanceState) {

        setContentView(R.layout.activity_setting_accountsafe_modifypassword);
        activity = this;
        getToolbar().setTitle(R.string.managepwd_change_loginpwd);

        notifyText = (TextView) findViewById(R.id.id_nofify_text);
        nextButton = (Button) findViewById(R.id.id_common_guide_button);
        nextButton.setText(R.string.next_step);
        nextButton.setOnClickListener(this);

        passwordEdit = (SecurityEditText) findViewById(R.id.id_new_pw_edit);
        // The key "modifyPassword2" must match the one passed to decrypt in onViewClick.
        securityManager = AccountUtils.createKeyboardManager(passwordEdit, "modifyPassword2");
        passwordEdit.setSecurityManager(securityManager);

        notifyText.setText(R.string.managepwd_set_new_login_password);
        passwordEdit.setHint(R.string.managepwd_new_password);
        passwordEdit.showKeyboard();
        nextButton.setText(R.string.next_step);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Passing RESULT_OK on lets the screen that started this one close as well.
        if (resultCode == RESULT_OK && requestCode == 0) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDestroy() {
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
                newPassword = passwordEdit.decrypt("modifyPassword2").trim();
                boolean isVerified = true;

                if (StringHelper.isEmpty(newPassword)) {
                    ToastUtil.show(R.string.input_fenvetix_password);
                    isVerified = false;
                } else {
                    int length = newPassword.length();
                    // The bounds are inclusive and apply after trimming. A 7-character entry is
                    // rejected, while 8 and 30 characters pass; " abcd1234 " trims to 8 characters
                    // and passes this check.
                    if (length < 8 || length > 30) {
                        ToastUtil.show(R.string.plat_plese_input_your_password_error);
                        isVerified = false;
                    } else if (!PasswordValidator.validate(this, newPassword)) {
                        isVerified = false;
                    } else {
                        String currentPW = getIntent().getStringExtra("currentPW");
                        // The check blocks reusing the current password. If the "currentPW" extra
                        // is missing or empty, the check is skipped.
                        if (StringHelper.isNotEmpty(currentPW) && currentPW.equals(newPassword)) {
                            ToastUtil.show(R.string.managepwd_input_new_login_password_vaild);
                            isVerified = false;
                        }
                    }
                }

                if (isVerified) {
                    Intent intent = new Intent(activity, ConfirmNewPWActivity.class);
                    // The current password is passed on exactly as this screen received it. Only
                    // the new password comes from the trimmed field value.
                    intent.putExtra("currentPW", getIntent().getStringExtra("currentPW"));
                    intent.putExtra("newPW", newPassword);

                    activity.startActivityForResult(intent, 0);
                }
                break;
        }

    }
}
