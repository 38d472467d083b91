/*
 * Asks for the SMS code sent to the login phone number in order to authenticate the device, and
 * lets the user request another one. initContent reads login_name, shows its last four characters
 * in the top label and starts the countdown on the resend button. onViewClick either requests a
 * new code through AccountUtils, or checks the entered code locally and sends it for verification,
 * both under business code 228102. DeviceAuthRequestCallback receives the code and a
 * DeviceAuthSuccessCallback; onDestroy stops the countdown.
 */
package com.fenvetix.android.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.CountDownTextView;
import com.fenvetix.koalaui.component.ClearEditText;

import app.account.AccountUtils;
import app.util2.StringUtils2;
import com.fenvetix.library.util.ToastUtil;
import app.login.callback.DeviceAuthRequestCallback;
import app.login.callback.DeviceAuthSuccessCallback;
import app.login.callback.SendVerifyCodeCallback;

/**
 * 设备认证
 */

public class DeviceAuthActivity extends BaseActivity {
    public TextView topLabel;                 // Top label 文本
    public ClearEditText codeEdit;       // 设备认证 短信验证码 EditText
    public CountDownTextView countDownButton;  // 设备认证 短信验证码 Button
    /**
     * Comes from the login_name extra and is used as the phone number for both requests. It stays
     * null if the extra is missing.
     */
    public String loginName;                 // 登录信息

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.plat_activity_deviceauth);
        getToolbar().setTitle(getString(R.string.plat_input_verifycode));

        /** 初始化组件 **/
        topLabel = (TextView) findViewById(R.id.plat_activity_devieauth_top_label);
        codeEdit = (ClearEditText) findViewById(R.id.plat_activity_deviceauth_message_edit);
        countDownButton = (CountDownTextView) findViewById(R.id.plat_activity_deviceauth_message_button);
        codeEdit.setFilters(ToastUtil.lengthFilter(6));             // 验证码最大6位

        findViewById(R.id.plat_activity_deviceauth_next_button).setOnClickListener(this);   // 提交 btn
        findViewById(R.id.plat_activity_deviceauth_message_button).setOnClickListener(this); // 获取验证码 btn

        if (getIntent() != null && getIntent().hasExtra("login_name")) {
            loginName = getIntent().getStringExtra("login_name");
            // The length guard keeps substring from getting a negative index. For example, a value
            // ending in 5678 yields "5678", which is formatted into the label string.
            if (StringUtils2.isNotEmpty(loginName) && loginName.length() >= 4) {
                String phoneTail = loginName.substring(loginName.length() - 4);     // 取手机号后4位
                topLabel.setText(String.format(getString(R.string.plat_phone_no_get_sms_code), phoneTail));
            }
            // The countdown starts whenever login_name is present, whatever its length.
            countDownButton.startCountDown();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown after the base teardown so the timer does not outlive the screen.
        countDownButton.stopCountDown();        // 停止计时
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            // The resend request uses loginName as stored, type "0" and business code 228102.
            // Nothing here restarts the countdown.
            case R.id.plat_activity_deviceauth_message_button: {        // 获取验证码
                /** 请求短信验证码，businessCode为228102  **/
                AccountUtils.getSmsCode(loginName, "0", "228102")
                        .setCallback(new SendVerifyCodeCallback(this, this))    // 短信验证码获取成功
                        .execute();
                break;
            }
            case R.id.plat_activity_deviceauth_next_button: {        // 提交
                // flag stays true only for a non-empty code of exactly 6 characters. The filter
                // caps input at 6, so the failing case is a shorter code; for example, 5 digits
                // shows the error prompt.
                boolean flag = true;
                String phoneNo = loginName;
                String code = codeEdit.getText().toString().trim();       // 验证码

                if (StringUtils2.isEmpty(code)) {
                    ToastUtil.showToast(R.string.plat_input_SMS_verifyCode);        //验证码为空
                    flag = false;
                } else if (code.length() != 6) {
                    ToastUtil.showToast(R.string.plat_input_SMS_verifyCode_error_prompt);   // 验证码位数不对
                    flag = false;
                }
                if (flag) {
                    /** 验证验证码是否正确 **/
                    DeviceAuthSuccessCallback successCallback = new DeviceAuthSuccessCallback(this, this);
                    // Uses the same type "0" and business code 228102 as the resend request.
                    AccountUtils.verifySmsCode(phoneNo, code, "0", "228102").
                            setCallback(new DeviceAuthRequestCallback(this, this, code, successCallback)).execute();
                }
                break;
            }
        }

    }

    @Override
    public boolean needsLogin() {
        return false;
    }
}
