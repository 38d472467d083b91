/*
 * Runs a multi-step phone-account flow in one screen (register, forgot password or device
 * authorisation), switching between the step views by changing their visibility. A subclass
 * supplies the flow type and a changeStep hook. currentPage records the step on show, goToNextStep
 * moves forward, and handleBack/backToPreviousStep move back. Each transition shows the step's
 * views, calls changeStep and then updates currentPage. The check* methods validate the fields of
 * the current step and toast on the first failure. onViewClick passes clicks to onListener and
 * onGetCaptchaListener, which must be set for those clicks to do anything.
 */
package com.fenvetix.platform.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvetix.platform.util.IdCardUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.activity.BaseActivity;
import com.fenvetix.android.activity.protocal.ProtocalActivity;
import com.fenvetix.platform.activity.protocal.ProtocalType;
import app.analytics.Analytics;
import com.fenvetix.ui.common.Dimension;
import com.fenvetix.ui.common.NextStepTextWatcherControl;
import com.fenvetix.ui.component.CountdownInputBoxView;

import java.text.ParseException;
import java.util.HashMap;

public abstract class LoginModuleBaseActivity extends BaseActivity{
	
	InputMobileNumView inputMobileNumView;
	
	CountdownInputBoxView smsCodeInputBox;
	
	private ResetPasswordView resetPasswordView;
	
	private EditText idCardEdit;
	
	private Button nextButton;
	
	OnListener onListener;
	
	OnGetCaptChaListener onGetCaptchaListener;
	
	private int margin;
	
	/**
	 * The visible step. onCreateContent overwrites it, and so does every transition after
	 * changeStep has run.
	 */
	private Page currentPage = Page.StepInputMobile;

	/**
	 * Returns false, and is final so no subclass can change it.
	 */
	protected final boolean shouldShowTitleBar() {
		return false;
	}

	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		this.setContentView(R.layout.plat_activity_register_main);
		
        margin = Dimension.dpToPx(10, this);

        inputMobileNumView = (InputMobileNumView) findViewById(R.id.id_inputMobileView);
		smsCodeInputBox = (CountdownInputBoxView) findViewById(R.id.plat_activity_input_verifycode_linear);
		resetPasswordView = (ResetPasswordView) findViewById(R.id.plat_activity_reset_new_password_linear);
		idCardEdit = (EditText)findViewById(R.id.id_input_ID_card_edit);
		// Limits the ID card field to 18 characters.
		idCardEdit.setFilters(ToastUtil.maxLengthFilter(18));
		
		nextButton = (Button) findViewById(R.id.id_common_guide_button);
		if (this.getActivityType() == Type.Register) {
			this.setTitle(R.string.plat_register);
			String sourceString = getString(R.string.plat_service_agreement_prompt);
			SpannableString ss = new SpannableString(sourceString);
	        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue_006BB1));
	        // The span runs from index 2 to the end, so the first two characters of the prompt
	        // keep the default colour and the rest is blue.
	        ss.setSpan(redSpan, 2, sourceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.inputMobileNumView.serviceAgreementText.setText(ss);
			this.inputMobileNumView.serviceAgreementText.setOnClickListener(this);
			// Registration hides the image-code row and its prompt, and forgot-password hides the
			// agreement link, so each flow shows only its own extras.
			this.inputMobileNumView.verifyCodeLayout.setVisibility(View.GONE);
			this.inputMobileNumView.verifyPromptText.setVisibility(View.GONE);
			this.resetPasswordView.setPasswordHint(R.string.plat_please_input_login_password);
			this.resetPasswordView.setConfirmPasswordHint(R.string.plat_please_again_input_login_password);
		} else if(this.getActivityType() == Type.ForgetPassword) {
			this.setTitle(R.string.plat_forget_password);
			this.inputMobileNumView.serviceAgreementText.setVisibility(View.GONE);
			this.resetPasswordView.setPasswordHint(R.string.plat_please_input_new_login_password);
			this.resetPasswordView.setConfirmPasswordHint(R.string.plat_please_again_input_login_password);
		} 
		
		// Each map pairs a step's fields with lengths for a NextStepTextWatcherControl bound to
		// the shared nextButton. The phone length is 13, like the field filter. The
		// forgot-password flow also adds the 4-character image code, the same length
		// checkMobileInput requires.
		HashMap<EditText, Integer> mobileNumEditMap = new HashMap<EditText, Integer>();
		mobileNumEditMap.put(this.inputMobileNumView.phoneNumberEdit, 13);
		if (this.getActivityType() == Type.ForgetPassword) {
			mobileNumEditMap.put(this.inputMobileNumView.verifyCodeEdit, 4);
		}
		new NextStepTextWatcherControl(mobileNumEditMap, nextButton);

		HashMap<EditText, Integer> verifyCodeEditMap = new HashMap<EditText, Integer>();
		// The length 6 matches the exact SMS-code length that checkSmsCodeInput demands.
		verifyCodeEditMap.put(this.smsCodeInputBox.editText, 6);
		new NextStepTextWatcherControl(verifyCodeEditMap, nextButton);

		HashMap<EditText, Integer> resetPasswordMap = new HashMap<EditText, Integer>();
		// Both password fields get 6, the minimum that checkPasswordInput accepts.
		resetPasswordMap.put(this.resetPasswordView.passwordEditText, 6);
		resetPasswordMap.put(this.resetPasswordView.confirmPasswordEditText, 6);
		new NextStepTextWatcherControl(resetPasswordMap, nextButton);
		
		// All three clicks are routed to onViewClick through this activity.
		this.inputMobileNumView.verifyCodeImage.setOnClickListener(this);
		this.smsCodeInputBox.setGetCodeClickListener(this);
		this.nextButton.setOnClickListener(this);

		// Device authorisation starts directly at the SMS step and never shows mobile input. The
		// other flows start at mobile input.
		if(this.getActivityType() == Type.DeviceAuth){
			this.showSmsCodeStep();
			this.changeStep(Page.StepInputSmsCode, Action.Next);
			this.currentPage = Page.StepInputSmsCode;
		}else{
			this.showMobileInputStep();
			this.changeStep(Page.StepInputMobile, Action.Next);
			this.currentPage = Page.StepInputMobile;
		}

	}
	
	@Override
	public void onBackPressed() {
		this.handleBack();
	}
	
	@Override
	public final void onNavigationClick(int id) {
		// Only navigation id 0 is treated as back; other ids are ignored.
		if (id == 0) {
			this.handleBack();
		}
	}
	
	private void handleBack(){
		// Device authorisation closes on any back press. The other flows step back from the
		// current page.
		if (this.getActivityType() == Type.DeviceAuth) {
			this.finish();
		}else{
			if (currentPage == Page.StepInputMobile) {
				this.backToPreviousStep(Page.StepInputMobile);
			}else if (currentPage == Page.StepInputSmsCode) {
				this.backToPreviousStep(Page.StepInputSmsCode);
			}else if (currentPage == Page.StepSetPwd) {
				this.backToPreviousStep(Page.StepSetPwd);
			}else if (currentPage == Page.StepVerifyIDCard) {
				this.backToPreviousStep(Page.StepVerifyIDCard);
			}
		}
	}
	
	@Override
	public final void onViewClick(View view) {
		super.onViewClick(view);

		// The agreement link, next button and get-code button only act when onListener is set,
		// even though the agreement link itself does not use the listener.
		if (this.onListener != null) {
			if (this.inputMobileNumView.serviceAgreementText == view) {
				Intent intent = new Intent(this, ProtocalActivity.class);
				// The "protocalKey" extra tells ProtocalActivity to show the service agreement.
				intent.putExtra("protocalKey", ProtocalType.SERVICE_PROTOCAL);
				this.startActivity(intent);
			} else if (this.nextButton == view) {
				// A next-button click is passed on as backToPreviousStep(currentPage); the
				// subclass decides what to do with it.
				this.onListener.backToPreviousStep(currentPage);
			} else if (this.smsCodeInputBox.getCodeButton == view) {
				// The get-code button is only passed on while the SMS step is current.
				if (currentPage == Page.StepInputSmsCode) {
					this.onListener.handleBack();
				}
			}
		}

		// 图形验证码
		if (this.onGetCaptchaListener != null) {
			if (this.inputMobileNumView.verifyCodeImage == view) {
				this.onGetCaptchaListener.onGetCaptchaRequested();
			}
		}
	}
	
	/**
	 * The parameter shadows the field. Going back from mobile input finishes the activity, from
	 * SMS returns to mobile input, and from both set-password and ID-card returns to SMS.
	 */
	private void backToPreviousStep(Page currentPage){
		switch (currentPage) {
		case StepInputMobile:
			this.finish();
			break;
		case StepInputSmsCode:
			// Re-enables nextButton before showing the earlier step. The StepSetPwd case leaves
			// the button as it is.
			nextButton.setEnabled(true);
			this.showMobileInputStep();
			this.changeStep(Page.StepInputMobile, Action.Previous);
			this.currentPage = Page.StepInputMobile;
			break;
		case StepSetPwd:
			this.showSmsCodeStep();
			this.changeStep(Page.StepInputSmsCode, Action.Previous);
			this.currentPage = Page.StepInputSmsCode;
			break;
		case StepVerifyIDCard:
			nextButton.setEnabled(true);
			this.showSmsCodeStep();
			this.changeStep(Page.StepInputSmsCode, Action.Previous);
			this.currentPage = Page.StepInputSmsCode;
			break;
		default:
			break;
		}
	}
	
	/**
	 * The parameter shadows the field, and subclasses pass the page they have just validated. From
	 * mobile input the flow goes to SMS, from SMS and from ID card it goes to set password, and
	 * from set password it finishes.
	 */
	protected final void goToNextStep(Page currentPage){
		switch (currentPage) {
		case StepInputMobile:
			this.showSmsCodeStep();
			// The SMS input is cleared on entering and again on leaving the SMS step, so an old
			// code is never shown again.
			this.smsCodeInputBox.clearInput();
			this.changeStep(Page.StepInputSmsCode, Action.Next);
			this.currentPage = Page.StepInputSmsCode;
			break;
		case StepInputSmsCode:
			this.showSetPasswordStep();
			this.smsCodeInputBox.clearInput();
			this.resetPasswordView.clear();
			this.changeStep(Page.StepSetPwd, Action.Next);
			this.currentPage = Page.StepSetPwd;
			break;
		case StepSetPwd:
			Intent intent = new Intent();
			// The result carries the number after trimming and StringUtil.removeSpaces, under
			// "loginName", with RESULT_OK.
			intent.putExtra("loginName", this.getMobileNumber());
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case StepVerifyIDCard:
			this.showSetPasswordStep();
			this.resetPasswordView.clear();
			this.changeStep(Page.StepSetPwd, Action.Next);
			this.currentPage = Page.StepSetPwd;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each show method makes its step's view visible and hides the other three, then sets the
	 * title and button text. In the device flow this method sets neither title nor button text.
	 */
	private void showMobileInputStep(){
		inputMobileNumView.setVisibility(View.VISIBLE);
		idCardEdit.setVisibility(View.GONE);
		smsCodeInputBox.setVisibility(View.GONE);
		resetPasswordView.setVisibility(View.GONE);
		if (this.getActivityType() == Type.Register) {
			setTitle(getString(R.string.plat_register));
			nextButton.setText(R.string.plat_get_sms_code);
			// Analytics.init is called before every onEvent, so the event is recorded even if
			// nothing initialised Analytics earlier.
			Analytics.init(this);
			Analytics.onEvent(Analytics.eventType, "Login-1", "", "");
		} else if(this.getActivityType() == Type.ForgetPassword) {
			setTitle(getString(R.string.plat_find_password));
			nextButton.setText(R.string.com_next);
			Analytics.init(this);
			Analytics.onEvent(Analytics.eventType, "Login-5", "", "");
		}
	}
	
	/**
	 * The SMS step looks the same in every flow, and nextButton reads "next".
	 */
	private void showSmsCodeStep(){
		smsCodeInputBox.setVisibility(View.VISIBLE);
		idCardEdit.setVisibility(View.GONE);
		inputMobileNumView.setVisibility(View.GONE);
		resetPasswordView.setVisibility(View.GONE);
		setTitle(getString(R.string.plat_input_verifycode));
		nextButton.setText(R.string.com_next);
	}
	
	/**
	 * The password step always ends with the "complete" label, because the next press finishes the
	 * flow in goToNextStep.
	 */
	private void showSetPasswordStep(){
		resetPasswordView.setVisibility(View.VISIBLE);
		idCardEdit.setVisibility(View.GONE);
		inputMobileNumView.setVisibility(View.GONE);
		smsCodeInputBox.setVisibility(View.GONE);
		if (this.getActivityType() == Type.Register) {
			setTitle(getString(R.string.plat_set_login_fenvetix_password));
			Analytics.init(this);
			Analytics.onEvent(Analytics.eventType, "Login-2", "", "");
		} else if(this.getActivityType() == Type.ForgetPassword) {
			setTitle(getString(R.string.plat_reset_login_password));
			Analytics.init(this);
			Analytics.onEvent(Analytics.eventType, "Login-7", "", "");
		}
		nextButton.setText(R.string.com_complete);
	}
	
	protected final String getMobileNumber(){
		// Trims the phone text and then removes spaces with StringUtil.removeSpaces. Both
		// checkMobileInput and the finish result use this form.
		String phoneNumber = this.inputMobileNumView.phoneNumberEdit.getText().toString().trim();
		return StringUtil.removeSpaces(phoneNumber); 
	}
	
	protected final String getVerifyCode(){
		return this.inputMobileNumView.verifyCodeEdit.getText().toString().trim();
	}
	
	protected final void setSmsCode(String smsCode){
		// Sets the input box's label text, not the value that getInputText reads back.
		smsCodeInputBox.setLabelText(smsCode);
	}
	
	protected final String getNewPassword(){
		return this.resetPasswordView.passwordEditText.getText().toString().trim();
	}
	
	protected final String getConfirmPassword(){
		return this.resetPasswordView.confirmPasswordEditText.getText().toString().trim();
	}
	
	protected final String getIdCardNumber(){
		return this.idCardEdit.getText().toString().trim();
	}
	
	/**
	 * Tests run in order and stop at the first failure, which shows one toast and returns false.
	 * In the forgot-password flow, a valid number with image code "12" passes the empty test but
	 * fails the 4-length test.
	 */
	protected final boolean checkMobileInput(){
		String mobileNumber = getMobileNumber();
		String number = getVerifyCode();
		if (StringUtil.isEmpty(mobileNumber)) {
			ToastUtil.show(this, R.string.plat_input_mobile_number);
		} else if (!StringUtil.isMobileNumber(mobileNumber)) {
			ToastUtil.show(this, R.string.plat_input_mobile_number_error_pompt);
		}else if (this.getActivityType() == Type.ForgetPassword && StringUtil.isEmpty(number)) {
			ToastUtil.show(this, R.string.ui_input_your_verifycode);
		}else if (this.getActivityType() == Type.ForgetPassword && number.length()!=4) {
			ToastUtil.show(this, R.string.plat_input_your_verifycode_error);
		}else {
			return true;
		}
		return false;
	}
	
	protected final boolean checkSmsCodeInput(){
		// Accepts exactly six characters. For example, "12345" reaches the length branch and is
		// rejected.
		String smsCode = smsCodeInputBox.getInputText();
		if (StringUtil.isEmpty(smsCode)) {
			ToastUtil.show(this, R.string.plat_input_SMS_verifyCode);
		}else if (smsCode.length() != 6){
			ToastUtil.show(this, R.string.plat_input_SMS_verifyCode_error_prompt);
		}else {
			return true;
		}
		return false;
	}
	
	/**
	 * Both values are trimmed first. The password must be 6 to 20 characters, and the confirmation
	 * must be non-empty and equal. For example, "abc12" fails on length, and "abcdef" with
	 * "abcdeg" fails on mismatch.
	 */
	protected final boolean checkPasswordInput(){
		String password = getNewPassword();
		String confirmPassword = getConfirmPassword();
		if (StringUtil.isEmpty(password)) {
			ToastUtil.show(this, R.string.plat_plese_input_your_password);
		} else if (password.length() < 6 || password.length() > 20) {
			ToastUtil.show(this, R.string.plat_plese_input_your_password_error);
		} else if (StringUtil.isEmpty(confirmPassword)) {
			ToastUtil.show(this, R.string.plat_please_confim_login_password);
		} else if (!password.equals(confirmPassword)) {
			ToastUtil.show(this, R.string.plat_password_not_same);
		} else {
			return true;
		}
		return false;
	}
	
	protected final boolean checkIdCardInput(){
		String idCard = getIdCardNumber();
		if (StringUtil.isEmpty(idCard)) {
			ToastUtil.show(this, R.string.plat_input_ID_Card);
		} else {
			try {
				if (!IdCardUtil.isValid(idCard)) {
					ToastUtil.show(this, R.string.plat_input_ID_Card_error);
					return false;
				}
			} catch (ParseException e) {
				LogUtil.print(e);
				ToastUtil.show(this, R.string.plat_input_ID_Card_error);
				return false;
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Read in onCreateContent, on back, and in the show and check methods, so a subclass should
	 * return one fixed value for the activity's lifetime.
	 */
	protected abstract Type getActivityType();
	
	/**
	 * Called after the step's views are shown but before currentPage is updated, so during this
	 * call the field still holds the page being left.
	 */
	protected abstract void changeStep(Page currentStep, Action buttonAction);

	/** The direction of a step change handed to changeStep: forward with the next button, or back. */
	public enum Action {
		Next, Previous
	}

	/**
	 * Receives clicks on the image verification code, for example to request a new one.
	 */
	public interface OnGetCaptChaListener{
			void onGetCaptchaRequested();
		}

	/**
	 * Receives the next-button and get-code clicks as forwarded by onViewClick.
	 */
	public interface OnListener{
			void handleBack();
			
			void backToPreviousStep(Page currentPage);
		}

	/**
	 * The flow's steps, each with its position number held in step.
	 */
	public enum Page {
		StepInputMobile(1), StepInputSmsCode(2), StepSetPwd(3), StepVerifyIDCard(4);

		private Page(int step) {
			this.step = step;
		}

		int step;
	}

	/** Which flow a LoginModuleBaseActivity runs; each subclass returns its own from getActivityType. */
	public enum Type {
		Register, ForgetPassword, DeviceAuth
	}
}
