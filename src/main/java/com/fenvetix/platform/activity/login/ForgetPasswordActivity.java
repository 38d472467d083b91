/*
 * Resets a forgotten login password in two steps shown on one screen. In the phone step, the user
 * enters a phone number and a four-character picture captcha loaded from _getTokenImg.do, and the
 * pair is checked by common/validUser.do. showMessageStep then shows the SMS code field and send
 * button and locks the phone field. In the SMS step, a six-character code is checked with
 * verifySmsCodeForReset. The validate, send and verify requests carry business type "0" and code
 * "228201". The active step is read from layout visibility, and back or navigation from the SMS
 * step returns to the phone step.
 */
package com.fenvetix.platform.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.foundation.http.ResponseType;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.foundation.util.StringUtils;
import com.fenvetix.foundation.util.ToastUtils;
import com.fenvetix.koalaui.component.ClearEditText;
import com.fenvetix.koalaui.component.InputChangeListener;
import com.fenvetix.koalaui.component.PhoneTextWatcher;
import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.StringIds;
import com.fenvetix.platform.ViewIds;
import com.fenvetix.platform.activity.BaseActivity;
import app.http.RequestParams;
import app.http.callback.ResponseCallback;
import com.fenvetix.platform.http.ShareRequest;
import com.fenvetix.platform.common.CountDownTextView;
import com.fenvetix.platform.request.ApiRequests;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements InputChangeListener{

	@Override
	public final boolean requiresLogin() {
		return false;
	}

	/**
	 * Only index 0 is handled: in the SMS step it goes back to the phone step, otherwise the base
	 * class handles it. Other indexes do nothing.
	 */
	@Override
	public final void onNavigationClick(int index) {
		if (index == 0) {
			if (this.messageEditLayout.getVisibility() == View.VISIBLE) {
				this.showPhoneStep();
			} else {
				super.onNavigationClick(index);
			}
		}
	}

	/**
	 * Package-visible views are changed by the static showMessageStep, which works on an activity
	 * passed to it.
	 */
	TextView topLabel;

	ClearEditText phoneEdit;
	private ClearEditText pictureVerifyEdit;
	private ClearEditText messageEdit;
 	CountDownTextView sendMessageButton;
	ImageView pictureVerifyImage;
	
	LinearLayout messageEditLayout;
	LinearLayout pictureVerifyLayout;
	private Button nextButton;
	
	/**
	 * A constant initialised with a literal, so it can serve as a case label in onActivityResult.
	 */
	private final int resetRequestCode = 888;

	@Override
	public final void onCreateContent(Bundle savedInstanceState) {
		this.setContentView(LayoutIds.plat_activity_forgetpassword);
		toolbar.setTitle(StringIds.plat_reset_login_password);

		findViews();
		setListeners();

		this.loadPictureVerifyCode();
	}

	private void findViews() {
		topLabel = (TextView) findViewById(ViewIds.plat_activity_forgetpassword_top_label);
		
		this.phoneEdit = (ClearEditText) this.findViewById(ViewIds.plat_activity_forgetpassword_phone_edit);
		this.messageEdit = (ClearEditText) this
				.findViewById(ViewIds.plat_activity_forgetpassword_message_edit);
		this.pictureVerifyEdit = (ClearEditText) this
				.findViewById(ViewIds.plat_activity_forgetpassword_picture_verifycode_edit);
		
		this.sendMessageButton = (CountDownTextView) this
				.findViewById(ViewIds.plat_activity_forgetpassword_send_message_button);
		this.pictureVerifyImage = (ImageView) this
				.findViewById(ViewIds.plat_activity_forgetpassword_picture_verifycode_image);
		this.nextButton = (Button) this
				.findViewById(ViewIds.plat_activity_forgetpassword_next_button);
		
		this.messageEditLayout = (LinearLayout) this.findViewById(ViewIds.plat_activity_forgetpassword_message_edit_layout);
		this.pictureVerifyLayout = (LinearLayout) this.findViewById(ViewIds.plat_activity_forgetpassword_picture_verifycode_layout);
		
	}

	private void setListeners() {
		// The SMS code and captcha caps equal the exact lengths required later (6 and 4); the
		// phone field is capped at 13 characters.
		this.phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		this.phoneEdit.setFilters(ToastUtil.maxLengthFilter(13));
		this.messageEdit.setFilters(ToastUtil.maxLengthFilter(6));
		this.pictureVerifyEdit.setFilters(ToastUtil.maxLengthFilter(4));
		
		this
				.findViewById(ViewIds.plat_activity_forgetpassword_picture_verifycode_button)
				.setOnClickListener(this);
		sendMessageButton.setOnClickListener(this);
		PhoneTextWatcher watcher = new PhoneTextWatcher();
		this.phoneEdit.addTextChangedListener(watcher);
		watcher.listener = this;
		this.nextButton.setOnClickListener(this);
	}

	@Override
	public void onViewClick(View v) {
		// The send button uses the number in the phone field, normalised the same way as in the
		// validate step; in the SMS step that field is read-only.
		int id = v.getId();
		if (id == ViewIds.plat_activity_forgetpassword_picture_verifycode_button) { // 重新加载图片验证码
			this.loadPictureVerifyCode();
		} else if (id == ViewIds.plat_activity_forgetpassword_send_message_button) {
			// 发送短信验证码
			requestSmsCode(StringUtils.normalize(phoneEdit.getText().toString().trim()), new SendSmsRequestCallback(this, this));
		} else if (id == ViewIds.plat_activity_forgetpassword_next_button) { // 下一步按钮
			
			// A visible captcha layout marks the phone step; otherwise the click belongs to the
			// SMS step.
			if(pictureVerifyLayout.getVisibility() == View.VISIBLE){
				
				String phoneNumber = StringUtils.normalize(phoneEdit.getText().toString().trim());
				String pictureVerifyCode = this.pictureVerifyEdit.getText().toString().trim();
				
				// 校验手机号和图片验证码规则
				if(!validateMobile(phoneNumber, pictureVerifyCode)) {
					return ;
				}
				// The request callback receives the normalised number and this listener; what
				// happens on success is left to them.
				ValidateUserCallback listener = new ValidateUserCallback(this, this);
				
				RequestParams params = new RequestParams();
				params.put("Mobile", phoneNumber);
				params.put("Captcha", pictureVerifyCode);
				params.put("BusinessType", "0");
				params.put("BusinessCode", "228201");
				ShareRequest share = new ShareRequest();
				share.post("common/validUser.do", params);
				share.execute(new ValidUserRequestCallback(this, this, phoneNumber, listener));
				
			} else {
				String phoneNumber = StringUtils.normalize(phoneEdit.getText().toString().trim());
				String smsCode = this.messageEdit.getText().toString().trim();
				
				// 校验短信验证码规则
				if(StringUtils.isEmpty(smsCode)) {
					ToastUtils.show(this, StringIds.plat_input_SMS_verifyCode, Toast.LENGTH_SHORT);
					return ;
				} else if(smsCode.length() != 6) {
					ToastUtils.show(this, StringIds.plat_input_SMS_verifyCode_error_prompt, Toast.LENGTH_SHORT);
					return ;
				}
				
				// Only a six-character code reaches this point; SmsVerifyCallback is given the
				// phone number along with the response.
				SmsVerifyCallback responseCallback = new SmsVerifyCallback(this, this, phoneNumber);
				
				String businessType = "0";
				String businessCode = "228201";
				ApiRequests.verifySmsCodeForReset(phoneNumber, smsCode, businessType, businessCode).execute(responseCallback);
			}
			
		}
	}

	/**
	 * Checks stop at the first failure, each with its own toast: empty phone, phone rejected by
	 * isValidPhone, empty captcha, then a captcha that is not exactly four characters.
	 */
	private boolean validateMobile(String phoneNumber, String pictureVerifyCode) {
		boolean isValid = true;
		
		if(StringUtils.isEmpty(phoneNumber)){
			ToastUtils.show(this, StringIds.plat_input_mobile_number, Toast.LENGTH_SHORT);
			isValid = false;
		}else if(!ToastUtil.isValidPhone(phoneNumber)){
			ToastUtils.show(this, StringIds.plat_input_mobile_number_error_pompt, Toast.LENGTH_SHORT);
			isValid = false;
		}else if(StringUtils.isEmpty(pictureVerifyCode)){
			ToastUtils.show(this, StringIds.ui_input_your_verifycode, Toast.LENGTH_SHORT);
			isValid = false;
		}else if(pictureVerifyCode.length() != 4) {
			ToastUtils.show(this, StringIds.plat_input_your_verifycode_error, Toast.LENGTH_SHORT);
			isValid = false;
		}
		
		return isValid;
	}
	
	@Override
	public final void onInputChanged() {
		
	}

	/**
	 * Static and taking the callback as a parameter, it sends the reset SMS for the given number
	 * with type "0" and code "228201" and does not touch any views.
	 */
	static void requestSmsCode(
			String phoneNumbers, ResponseCallback responseCallback) {
		String businessType = "0";
		String businessCode = "228201";
		ApiRequests.sendSmsCodeForReset(phoneNumbers, businessType, businessCode).execute(responseCallback);
	}


	/**
	 * Moves an activity into the SMS step. The phone field is disabled, so the number checked in
	 * the phone step is the one used for sending and verifying.
	 */
	static void showMessageStep(ForgetPasswordActivity activity) {

		activity.topLabel.setVisibility(View.GONE);
		activity.messageEditLayout.setVisibility(View.VISIBLE);
		activity.pictureVerifyLayout.setVisibility(View.GONE);
		activity.sendMessageButton.setVisibility(View.VISIBLE);
		activity.phoneEdit.setEnabled(false);


	}

	/**
	 * Reverses showMessageStep and re-enables the phone field; the captcha shown earlier is not
	 * reloaded.
	 */
	private void showPhoneStep(){

		this.topLabel.setVisibility(View.VISIBLE);
		this.messageEditLayout.setVisibility(View.GONE);
		this.pictureVerifyLayout.setVisibility(View.VISIBLE);
		this.sendMessageButton.setVisibility(View.GONE);
		this.phoneEdit.setEnabled(true);

	}

	/**
	 * 加载图片验证码
	 */
	private void loadPictureVerifyCode() {
		// The image request posts no parameters and asks for an image response, which
		// CaptchaImageCallback handles. It runs on creation and on each refresh tap.
		RequestParams params = new RequestParams();

		ShareRequest shareRequest = new ShareRequest();
		shareRequest.setResponseType(ResponseType.IMAGE);
		shareRequest.post("_getTokenImg.do", params);
		shareRequest.execute(new CaptchaImageCallback(this, this));
	}

    @Override
	public void onBackPressed() {
		// Back in the SMS step returns to the phone step instead of leaving the screen.
		if(this.messageEditLayout.getVisibility() == View.VISIBLE){
			this.showPhoneStep();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A RESULT_OK for request code 888 is passed on unchanged to this activity's caller and
		// the screen closes; any other result leaves it open.
		switch (requestCode) {
		case resetRequestCode:
			if(resultCode == this.RESULT_OK){
				
				this.setResult(RESULT_OK, data);
				this.finish();
			}
			break;

		}

	}
}
