package com.fenvetix.android.activity.paypwd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.net.MTSResponse;

import app.config2.AppManager;
import app.http.HttpClient;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.net.MtsRequestCallback;
import app.paypwd.PayPwdHelper;
import app.util2.StringUtils2;
import com.fenvetix.library.util.ToastUtil;

import java.util.Map;

/**
 * 设置支付密码: the six digits are typed twice; with an "oldPassword" extra (the change flow) the
 * old password goes with the new one.
 */
public class PayPwdSetActivity extends BaseActivity implements TextWatcher {

    public PayPwdInputView passwordInput;
    public Button nextButton;
    public TextView promptLabel;
    /** The first entry, held while the user types it again. */
    public String firstPassword;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.plat_activity_pay_pwd_set);
        getToolbar().setTitle(R.string.plat_set_pay_password_title);
        nextButton = (Button) findViewById(R.id.id_common_guide_button);
        nextButton.setText(R.string.com_confirm);
        nextButton.setOnClickListener(this);
        nextButton.setVisibility(View.GONE);
        promptLabel = (TextView) findViewById(R.id.notice);
        promptLabel.setText(R.string.plat_set_pay_input_password);
        passwordInput = (PayPwdInputView) findViewById(R.id.id_register_input_pay_pwd);
        passwordInput.addTextChangedListener(this);
        passwordInput.openKeyboard();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null && s.toString().trim().length() == 6) {
            passwordInput.sendCloseBroadcast();
            onViewClick(nextButton);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onViewClick(View v) {
        String password = passwordInput.getPassword();
        if (StringUtils2.isEmpty(password) || password.length() != 6) {
            ToastUtil.show(R.string.plat_input_pay_password_error);
            return;
        }
        passwordInput.clear();
        if (firstPassword == null) {
            firstPassword = password;
            promptLabel.setText(R.string.plat_set_pay_confirm_password);
            passwordInput.openKeyboard();
            return;
        }
        if (!firstPassword.equals(password)) {
            // A second entry that differs starts over from the first one.
            firstPassword = null;
            promptLabel.setText(R.string.plat_set_pay_input_password);
            ToastUtil.show(R.string.plat_set_pay_password_differ);
            passwordInput.openKeyboard();
            return;
        }
        RequestParams params = new RequestParams((Map) null);
        params.putString("TrsPassword", PayPwdHelper.encryptPassword(password));
        String oldPassword = getIntent().getStringExtra("oldPassword");
        if (StringUtils2.isNotEmpty(oldPassword)) {
            params.putString("OldTrsPassword", PayPwdHelper.encryptPassword(oldPassword));
        }
        HttpClient.post("setting/setPayPwd.do").setParams(params).setCallback(requestCallback).execute();
    }

    public MtsRequestCallback requestCallback = new MtsRequestCallback(this) {

        @Override
        public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {
            AppManager.getInstance().userSession.userInfo.trsPasswordFlag = true;
            ToastUtil.show(R.string.plat_set_pay_password_done);
            PayPwdSetActivity.this.finish();
        }

        @Override
        public void onFailureHook(boolean isHandled, MTSResponse mtsResponse,
            HttpResponse httpResponse, Throwable error) {
            PayPwdSetActivity.this.firstPassword = null;
            PayPwdSetActivity.this.promptLabel.setText(R.string.plat_set_pay_input_password);
        }
    };
}
