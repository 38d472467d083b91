/*
 * Second-factor screen that asks for a six-character SMS code for the login name passed in. The
 * login name comes from the login_name extra. Its last four characters are shown in the prompt,
 * and the whole name is used as the number for resending and checking the code. Send and verify
 * requests carry business type "0" and code "228102"; VerifyCodeCallback, together with a
 * VerifyCodeListener, handles the verify answer.
 */
package com.fenvetix.platform.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.foundation.util.StringUtils;
import com.fenvetix.foundation.util.ToastUtils;
import com.fenvetix.koalaui.component.ClearEditText;
import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.StringIds;
import com.fenvetix.platform.ViewIds;
import com.fenvetix.platform.activity.BaseActivity;
import com.fenvetix.platform.common.CountDownTextView;
import com.fenvetix.platform.request.ApiRequests;

public class DeviceAuthActivity extends BaseActivity {

	private TextView titleLabel;
	private ClearEditText messageEdit;
	CountDownTextView messageButton;

	private String loginName;

	@Override
	public final boolean requiresLogin() {
		return false;
	}

	@Override
	public final void onCreateContent(Bundle savedInstanceState) {
		setContentView(LayoutIds.plat_activity_deviceauth);

		toolbar.setTitle(getString(StringIds.plat_input_verifycode));

        this.titleLabel = (TextView) findViewById(ViewIds.plat_activity_devieauth_top_label);
		this.messageEdit = (ClearEditText) findViewById(ViewIds.plat_activity_deviceauth_message_edit);
		this.messageButton = (CountDownTextView) findViewById(ViewIds.plat_activity_deviceauth_message_button);

		// Input is capped at six characters, the same length that validate requires.
		this.messageEdit.setFilters(ToastUtil.maxLengthFilter(6));
		this.findViewById(ViewIds.plat_activity_deviceauth_next_button).setOnClickListener(this);
		this.findViewById(ViewIds.plat_activity_deviceauth_message_button).setOnClickListener(this);

		// 获取手机号
		if (getIntent() == null || !getIntent().hasExtra("login_name")) {
			// Without the extra, loginName stays null and the countdown is not started.
			return;
		}

		this.loginName = getIntent().getStringExtra("login_name");
		// A login name ending in 5678 puts "5678" into the prompt; names shorter than four
		// characters leave the title label as laid out.
		if (StringUtils.isNotEmpty(loginName) && loginName.length() >= 4) {
			String telNo = loginName.substring(loginName.length() - 4);
			titleLabel.setText(String.format(getString(StringIds.plat_phone_no_get_sms_code), telNo));
		}
		// The resend countdown starts right away; this screen does not send a code on creation.
		messageButton.startCountDown();
	}

	@Override
	public void onViewClick(View v) {
		int id = v.getId();
		if (id == ViewIds.plat_activity_deviceauth_message_button) { // 获取短信验证码
			requestSmsCode(loginName);
		} else if (id == ViewIds.plat_activity_deviceauth_next_button) { // 下一步按钮
			if(verify()){
				verifySmsCode(loginName);
			}
		}
	}

	/**
	 * Reports only the first problem, each with its own toast: an empty code, then any length
	 * other than six.
	 */
	private boolean validate(String telNo, String mobileVerifyCode) {
		boolean isValid = true;
		if (StringUtils.isEmpty(mobileVerifyCode)) {
			ToastUtils.show(this, StringIds.plat_input_SMS_verifyCode, Toast.LENGTH_SHORT);
			isValid = false;
		} else if (mobileVerifyCode.length() != 6) {
			ToastUtils.show(this, StringIds.plat_input_SMS_verifyCode_error_prompt, Toast.LENGTH_SHORT);
			isValid = false;
		}
		return isValid;
	}

	private boolean verify(){
		String telNo = loginName;
		String mobileVerifyCode = messageEdit.getText().toString().trim();
		return validate(telNo, mobileVerifyCode);
	}

	/**
	 * Asks the server to send a code for telNo; the response goes to SendSmsCallback along with
	 * the send-message prompt text.
	 */
	private void requestSmsCode(String telNo) {
		String businessType = "0";
		String businessCode = "228102";
		SendSmsCallback responseCallback = new SendSmsCallback(this, this, getString(StringIds.plat_send_message_verifycode));
		ApiRequests.sendSmsCode(telNo, businessType, businessCode).execute(responseCallback);
	}

	private void verifySmsCode(String telNo) {
		// The code is read and trimmed again from the field, so what is sent matches what was just
		// validated.
		String mobileVerifyCode = messageEdit.getText().toString().trim();
		if (!validate(telNo, mobileVerifyCode)) {
			return;
		}

        VerifyCodeListener listener = new VerifyCodeListener(this, this);
		String businessType = "0";
		String businessCode = "228102";
		VerifyCodeCallback responseCallback = new VerifyCodeCallback(this, this, mobileVerifyCode, listener);
		ApiRequests.verifySmsCode(telNo, mobileVerifyCode, businessType, businessCode).execute(responseCallback);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown started in onCreateContent once the activity is destroyed.
		messageButton.stopCountDown();
	}

}
