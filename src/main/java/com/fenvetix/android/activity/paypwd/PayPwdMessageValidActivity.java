/*
 * SMS verification step for resetting the payment password. On entry it shows the last four digits
 * of the session user's mobile number and starts the countdown. Next is enabled only while the
 * code field holds exactly six characters, and pressing it verifies the code with the server. A
 * successful check opens PayPwdSetActivity with no oldPassword extra and finishes this screen. The
 * countdown view's code button requests a new SMS; on success it clears the code field and
 * restarts the countdown.
 */
package com.fenvetix.android.activity.paypwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.koalaui.component.CountdownInputBoxView;

import app.account.AccountUtils;
import app.net.MtsRequestCallback;
import app.config2.AppManager;
import app.http.HttpResponse;

/**
 * 支付密码短信验证
 * 
 * 
 */
public class PayPwdMessageValidActivity extends BaseActivity implements TextWatcher{

    public Button nextButton;
    public CountdownInputBoxView countdownView;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.plat_activity_pay_pwd_message_check);
        getToolbar().setTitle(R.string.plat_password_security_find_pay_pwd_title);

        nextButton = (Button) findViewById(R.id.id_common_guide_button);
        nextButton.setText(R.string.com_next);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
        countdownView = (CountdownInputBoxView) findViewById(R.id.message_view);
        // Registering the activity means the resend-code button's click reaches onViewClick.
        countdownView.setGetVerifyCodeListener(this);
        countdownView.getVerifycodeEdit().addTextChangedListener(this);
        String phone = AppManager.getInstance().userSession.userInfo.mobile;
        // The number must have at least four characters, or substring throws. For example, a
        // mobile ending in 5678 puts "5678" into the title.
        countdownView.setTitle(String.format(getString(R.string.plat_phone_no_get_sms_code), phone.substring(phone.length() - 4)));
        countdownView.startCountdown();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Unlike the password-change screen, the text is not trimmed here, and nothing is
        // submitted automatically.
        nextButton.setEnabled(s != null && s.toString().length() == 6);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onViewClick(View v) {
        // Buttons are matched by object identity, not by view id.
        if (v == nextButton) {
            // The two literal arguments are the same as in the getSmsCode request below. The
            // shared field callback is used, so success moves on to PayPwdSetActivity.
            AccountUtils.verifySmsCode(AppManager.getInstance().userSession.userInfo.mobile,
                    countdownView.getVerifyCodeText(), "0", "228202").setCallback(requestCallback).execute();
        }
        else if(v == countdownView.getVerfyCodeButton()) {
            // This local callback shadows the requestCallback field and is used only for the
            // resend request.
            MtsRequestCallback requestCallback = new MtsRequestCallback(this) {

                @Override
                public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {
                    // The old code is cleared before the countdown restarts, so Next is disabled
                    // until a new six-character code is typed.
                    PayPwdMessageValidActivity.this.countdownView.getVerifycodeEdit().setText("");
                    PayPwdMessageValidActivity.this.countdownView.startCountdown();
                }

                @Override
                public String getTitle() {
                    return PayPwdMessageValidActivity.this.getString(R.string.plat_send_message_verifycode);
                }
            };
            AccountUtils.getSmsCode(AppManager.getInstance().userSession.userInfo.mobile,
                    "0", "228202").setCallback(requestCallback).execute();
        }
    }

    public MtsRequestCallback requestCallback = new MtsRequestCallback(this) {

        @Override
        public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {
            PayPwdMessageValidActivity.this.startActivity(new Intent(PayPwdMessageValidActivity.this, PayPwdSetActivity.class));
            PayPwdMessageValidActivity.this.finish();
        }

    };

}
