package com.fenvetix.platform.activity.login;

import android.os.Bundle;

import com.fenvetix.library.util.DeviceUtil;
import com.fenvetix.library.util.RuleUtil;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.common.CommonEncrypt;
import com.fenvetix.platform.request.CommonRequestFactory;
import com.fenvetix.platform.request.login.RegisterRequestFactory;

/**
 * Registration flow: mobile number, then SMS code, then password. The activity sets itself as the
 * base activity's step listener.
 */
public class RegistActivity extends LoginModuleBaseActivity implements LoginModuleBaseActivity.OnListener {

	@Override
	protected final void changeStep(Page page, Action action) {
        // Entering the SMS page shows a hint with the last four digits. For example, "13812345678"
        // gives "5678". Numbers shorter than four characters get no hint.
        if (page == Page.StepInputSmsCode) {
            String phoneNumber = getMobileNumber();
            if (StringUtil.isNotEmpty(phoneNumber) && phoneNumber.length()>=4) {
                String lastFour = phoneNumber.substring(phoneNumber.length() - 4);
                setSmsCode(String.format(getString(R.string.plat_phone_no_get_sms_code), lastFour));
            }
        }
        
        // The countdown starts when moving forward onto the SMS page. It stops when going back to
        // the mobile page or forward from the password page.
        if ((page == Page.StepInputSmsCode && action == Action.Next) ) {
			smsCodeInputBox.startCountdown();
        } else if ((page == Page.StepInputMobile && action == Action.Previous) || (page == Page.StepSetPwd && action == Action.Next)) {
			smsCodeInputBox.stopCountdown();
        }
	}
	
	@Override
	protected final Type getActivityType() {
		return Type.Register;
	}

	@Override
	protected final void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		onListener = this;
	}

	@Override
	public final void backToPreviousStep(final Page currentPage) {
		if (currentPage == Page.StepInputMobile && this.checkMobileInput()) {
			RegisterRequestFactory.checkUserExists(getMobileNumber()).execute(new RegistActivity$1(this, this));
		} else if (currentPage == Page.StepInputSmsCode && this.checkSmsCodeInput()) {
			CommonRequestFactory.verifySmsCode(getMobileNumber(), smsCodeInputBox.getInputText(), "0", "228001")
					.execute(new RegistActivity$2(this, this));
		} else if (currentPage == Page.StepSetPwd && this.checkPasswordInput()) {
			// Both password fields are sent encrypted. The strength value is rated from the
			// confirm field.
			RegisterRequestFactory.register(getMobileNumber(),
					CommonEncrypt.encrypt(getNewPassword()), CommonEncrypt.encrypt(getConfirmPassword()),
					RuleUtil.checkPasswordStrength(getConfirmPassword()).strength,
					DeviceUtil.getDeviceId(this), "", "", "", "", "", "", "", "")
					.execute(new RegistActivity$3(this, this));
		}
	}

	@Override
	public final void handleBack() {
		CommonRequestFactory.sendSmsCode(getMobileNumber(), "0", "228001")
				.execute(new RegistActivity$4(this, this, getString(R.string.plat_send_message_verifycode)));
	}

}
