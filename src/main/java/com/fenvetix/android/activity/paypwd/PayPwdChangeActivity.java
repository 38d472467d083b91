/*
 * First step of changing the payment password. The user types the current six-digit password; at
 * six characters the keyboard closes and the password is posted, encrypted, to
 * setting/checkPayPwd.do. On success the plain old password goes to PayPwdSetActivity as the
 * "oldPassword" extra and this screen finishes; on failure the input is cleared for another try.
 * The next button is never shown, and onViewClick uses it only to identify the automatic
 * submission.
 */
package com.fenvetix.android.activity.paypwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.net.MTSResponse;

import app.paypwd.PayPwdHelper;
import app.net.MtsRequestCallback;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.util2.StringUtils2;
import app.http.HttpClient;
import com.fenvetix.library.util.ToastUtil;

import java.util.Map;

/**
 * 更改支付密码
 * 
 * 
 */
public class PayPwdChangeActivity extends BaseActivity implements TextWatcher {

    public PayPwdInputView   passwordInput;
    public Button            nextButton;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.plat_activity_pay_pwd_set);
        getToolbar().setTitle(R.string.plat_set_pay_change_password);

        nextButton = (Button) findViewById(R.id.id_common_guide_button);
        nextButton.setText(R.string.com_next);
        nextButton.setOnClickListener(this);
        // Hidden and disabled. onTextChanged passes it to onViewClick so the id check below
        // accepts the request.
        nextButton.setEnabled(false);
        nextButton.setVisibility(View.GONE);
        TextView promptLabel = (TextView) findViewById(R.id.notice);
        promptLabel.setText(R.string.plat_set_pay_input_password);
        passwordInput = (PayPwdInputView) findViewById(R.id.id_register_input_pay_pwd);
        passwordInput.addTextChangedListener(this);
        passwordInput.openKeyboard();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Submission is automatic: for example, typing the sixth digit makes the trimmed length 6
        // and triggers the request with no button press.
        boolean isActivateButton = s != null && s.toString().trim().length() == 6;
        nextButton.setEnabled(isActivateButton);
        if (isActivateButton) {
            // The secure keyboard is closed before the request is sent.
            passwordInput.sendCloseBroadcast();
            onViewClick(nextButton);
        }
    }

    @Override
    public void onViewClick(View v) {
        boolean validInput = false;
        String payPassword = passwordInput.getPassword();
        // A null or empty password leaves validInput false with no message; only a non-empty
        // password whose length isn't 6 shows the error toast.
        if (payPassword != null && !StringUtils2.isEmpty(payPassword)) {
            if (payPassword.length() != 6) {
                ToastUtil.show(R.string.plat_input_pay_password_error);
            } else {
                validInput = true;
            }
        }
        // Only a click identified as the guide button sends the check request.
        if (validInput && v.getId() == R.id.id_common_guide_button) {
            String oldPassword = passwordInput.getPassword();
            RequestParams params = new RequestParams((Map) null);
            // The password is encrypted with PayPwdHelper before it leaves the device.
            params.putString("TrsPassword", PayPwdHelper.encryptPassword(oldPassword));
            HttpClient.post("setting/checkPayPwd.do").setParams(params).setCallback(requestCallback).execute();
        }
    }

    public MtsRequestCallback requestCallback = new MtsRequestCallback(this) {

        @Override
        public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {
            // The password is read again before clear() wipes the field. The value handed on is
            // trimmed and unencrypted.
            String oldPassword = PayPwdChangeActivity.this.passwordInput.getPassword().trim();
            PayPwdChangeActivity.this.passwordInput.clear();
            Intent intent = new Intent(PayPwdChangeActivity.this, PayPwdSetActivity.class);
            intent.putExtra("oldPassword", oldPassword);
            PayPwdChangeActivity.this.startActivity(intent);
            PayPwdChangeActivity.this.finish();
        }

        @Override
        public void onFailureHook(boolean isHandled, MTSResponse mtsResponse,
            HttpResponse httpResponse, Throwable error) {
            // Clearing the input makes onTextChanged see a short length, which disables the button
            // until six digits are typed again.
            PayPwdChangeActivity.this.passwordInput.clear();
        }
    };
}
