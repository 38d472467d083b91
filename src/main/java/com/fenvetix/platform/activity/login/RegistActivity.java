/*
 * Runs a three-page phone registration: mobile number, SMS code, then password, with the page
 * moved forward by goToNextStep only from a success handler. backToPreviousStep receives the
 * current page, checks that page's input and sends its request. The chain runs: user-exists check,
 * then SMS send, then code verification, then register, then an automatic login. The login stores
 * the user in the session, the terminal key store and UserDao before leaving StepSetPwd.
 * changeStep shows the masked phone prompt and starts or stops the SMS countdown as pages change,
 * and handleBack resends the code.
 */
package com.fenvetix.platform.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.avos.avoscloud.AVInstallation;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.exception.TradeException;
import com.fenvetix.library.util.DeviceUtil;
import com.fenvetix.library.util.RuleUtil;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.CommonEncrypt;
import com.fenvetix.platform.common.DialogController;
import com.fenvetix.platform.dao.UserDao;
import com.fenvetix.platform.http.BusinessResponseHandler;
import com.fenvetix.platform.request.CommonRequestFactory;
import com.fenvetix.platform.request.login.LoginRequestFactory;
import com.fenvetix.platform.request.login.RegisterRequestFactory;
import com.fenvetix.platform.statistic.StatisticManager;
import com.fenvetix.ui.dialog.AlertDialog;
import org.json.JSONObject;

public class RegistActivity extends LoginModuleBaseActivity implements LoginModuleBaseActivity.OnListener {

	@Override
	protected final void changeStep(Page page, Action action) {
        // On the SMS page, the prompt shows only the last four digits. For example, "13800001234"
        // gives "1234". The length check keeps substring from throwing on numbers shorter than
        // four characters.
        if (page == Page.StepInputSmsCode) {
            String phoneNumber = getMobileNumber();
            if (StringUtil.isNotEmpty(phoneNumber) && phoneNumber.length()>=4) {
                String lastFour = phoneNumber.substring(phoneNumber.length() - 4);
                setSmsCode(String.format(getString(R.string.plat_phone_no_get_sms_code), lastFour));
            }
        }
        
        // The countdown starts only for (StepInputSmsCode, Next). It stops for (StepInputMobile,
        // Previous) or (StepSetPwd, Next). Every other page and action pair leaves it as it is.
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
		// Sets the inherited onListener to this activity, so the base class's OnListener callbacks
		// land in backToPreviousStep and handleBack below.
		onListener = this;
	}

	@Override
	public final void backToPreviousStep(final Page currentPage) {
		// A request is sent only when the current page's check passes. A failed check, or any
		// other page, sends nothing.
		if (currentPage == Page.StepInputMobile && this.checkMobileInput()) {
			RegisterRequestFactory.checkUserExists(getMobileNumber()).execute(new CheckUserExistsHandler(this, this));
		} else if (currentPage == Page.StepInputSmsCode && this.checkSmsCodeInput()) {
			// The "0" and "228001" arguments match those passed to sendSmsCode, so verification
			// uses the same values the code was sent with.
			CommonRequestFactory.verifySmsCode(getMobileNumber(), smsCodeInputBox.getInputText(), "0", "228001")
					.execute(new VerifySmsCodeHandler(this, this));
		} else if (currentPage == Page.StepSetPwd && this.checkPasswordInput()) {
			// Both password fields are encrypted separately, while the strength value comes from
			// the plain confirm password.
			RegisterRequestFactory.register(getMobileNumber(),
					CommonEncrypt.encrypt(getNewPassword()), CommonEncrypt.encrypt(getConfirmPassword()),
					RuleUtil.checkPasswordStrength(getConfirmPassword()).strength,
					DeviceUtil.getDeviceId(this), "", "", "", "", "", "", "", "")
					.execute(new RegisterHandler(this, this));
		}
	}

	@Override
	public final void handleBack() {
		// Resends the code for the same mobile number. ResendSmsCodeHandler restarts the countdown
		// only if sending succeeds.
		CommonRequestFactory.sendSmsCode(getMobileNumber(), "0", "228001")
				.execute(new ResendSmsCodeHandler(this, this, getString(R.string.plat_send_message_verifycode)));
	}

	/**
	 * A success response means the number is free to register, so the handler goes on to send the
	 * SMS code.
	 */
	static class CheckUserExistsHandler extends BusinessResponseHandler
	{
	    final RegistActivity registActivity;

	    CheckUserExistsHandler(RegistActivity registActivity, FragmentActivity activity)
	    {
	        super(activity, true);
	        this.registActivity = registActivity;
	    }

	    @Override
	    public final void onSuccess(JSONObject response)
	    {
	        super.onSuccess(response);
	        CommonRequestFactory.sendSmsCode(this.registActivity.getMobileNumber(), "0", "228001").execute(new SendSmsCodeHandler(this, this.registActivity));
	    }

	    /**
	     * The dialog offers two buttons, changing the mobile number or going to login, and
	     * ExistingUserDialogListener handles the choice.
	     */
	    @Override
	    public final void onFailure(BaseException exception)
	    {
	        // Trade code C40001 offers switching to login. All other errors reach the base failure handling.
	        if ((exception instanceof TradeException))
	        {
	            String tradeCode = ((TradeException)exception).tradeCode;
	            // C40001: 手机号已注册
	            if (tradeCode != null && tradeCode.equals("C40001"))
	            {
	                DialogController.getInstance().showDialog(this.registActivity, "", this.registActivity.getString(R.string.plat_is_exist_user_prompt), this.registActivity.getString(R.string.plat_change_mobile_to_register), this.registActivity.getString(R.string.plat_to_login), new ExistingUserDialogListener(this));
	            }
	            else
	            {
	                super.onFailure(exception);
	            }
	        }
	        else
	        {
	            super.onFailure(exception);
	        }
	    }

	    /**
	     * The empty override means the base onFinish does not run when this request ends.
	     */
	    @Override
	    public final void onFinish()
	    {
	    }

		static class SendSmsCodeHandler extends BusinessResponseHandler
		{
		    final CheckUserExistsHandler handler;

		    SendSmsCodeHandler(CheckUserExistsHandler handler, FragmentActivity activity)
		    {
		        super(activity, true);
		        this.handler = handler;
		    }

		    @Override
		    public final void onSuccess(JSONObject response)
		    {
		        super.onSuccess(response);
		        // The mobile page is left only after both the existence check and the SMS send
		        // succeed.
		        this.handler.registActivity.goToNextStep(LoginModuleBaseActivity.Page.StepInputMobile);
		    }
		}

		static class ExistingUserDialogListener extends AlertDialog.Builder.AlertDialogClickListener
		{
		    final CheckUserExistsHandler handler;

		    ExistingUserDialogListener(CheckUserExistsHandler handler)
		    {
		        super();
		        this.handler = handler;
		    }

		    @Override
		    public final void onClick(AlertDialog.Builder.ButtonTypeEnum buttonType, AlertDialog dialog)
		    {      
		        // The dialog closes for either button. The left button then leaves the user on the
		        // mobile page to enter another number.
		        DialogController.getInstance().dismiss();
		        if (buttonType == AlertDialog.Builder.ButtonTypeEnum.RIGHT_BUTTON)
		        {
		            Intent intent = new Intent();
		            intent.putExtra("loginName", this.handler.registActivity.getMobileNumber());
		            // Result code 0 is Activity.RESULT_CANCELED. The caller gets the entered
		            // number under "loginName" to prefill login.
		            this.handler.registActivity.setResult(0, intent);
		            this.handler.registActivity.finish();
		        }
		    }
		}
	}

	static class VerifySmsCodeHandler extends BusinessResponseHandler
	{
	    final RegistActivity registActivity;

	    VerifySmsCodeHandler( RegistActivity registActivity, FragmentActivity activity )
	    {
	        super( activity, true );
	        this.registActivity = registActivity;
	    }

	    @Override
	    public final void onSuccess( JSONObject response )
	    {
	        super.onSuccess( response );
	        this.registActivity.goToNextStep( LoginModuleBaseActivity.Page.StepInputSmsCode );
	        // The statistics source is set before the event, so the event carries this activity's
	        // source.
	        StatisticManager.setSource( this.registActivity.statisticSource );
	        StatisticManager.onEvent( StatisticManager.REGISTER_SMS_EVENT, "Login-3", "", "" );
	    }

	    @Override
	    public final void onFailure( BaseException exception )
	    {
	        super.onFailure( exception );
	        // A failed verification stops the countdown.
	        this.registActivity.smsCodeInputBox.stopCountdown();
	    }
	}

	static class RegisterHandler extends BusinessResponseHandler
	{
	    final RegistActivity registActivity;

	    RegisterHandler(RegistActivity registActivity, FragmentActivity activity)
	    {
	        super(activity, true);
	        this.registActivity = registActivity;
	    }

	    @Override
	    public final void onSuccess(JSONObject response)
	    {
	        super.onSuccess(response);
	        // The session user may be null at this point, and then the event is logged with an
	        // empty mobile.
	        User user = ApplicationEx.getInstance().session.user;
	        String mobile = user == null ? "" : user.mobile;
	        StatisticManager.setSource(this.registActivity.statisticSource);
	        StatisticManager.onEvent(StatisticManager.REGISTER_EVENT, "", "", mobile);
	        // 注册成功后自动登录
	        String deviceId = DeviceUtil.getDeviceId(this.registActivity);
	        String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
	        // Logs in with the confirm password, which checkPasswordInput accepted before register
	        // was sent. The device id and the AVInstallation id go along with it.
	        LoginRequestFactory.login(this.registActivity.getMobileNumber(), CommonEncrypt.encrypt(this.registActivity.getConfirmPassword()), deviceId, installationId).execute(new AutoLoginHandler(this.registActivity,this.registActivity));
	    }
	}

	static class ResendSmsCodeHandler extends BusinessResponseHandler
	{
	    final RegistActivity registActivity;

	    ResendSmsCodeHandler(RegistActivity registActivity, FragmentActivity activity, String message)
	    {
	        // This handler is built with a message string instead of the boolean flag the other
	        // handlers pass.
	        super(activity, message);
	        this.registActivity = registActivity;
	    }

	    @Override
	    public final void onSuccess(JSONObject response)
	    {
	        super.onSuccess(response);
	        this.registActivity.smsCodeInputBox.startCountdown();
	    }
	}

	static class AutoLoginHandler extends BusinessResponseHandler
	{
	    final RegistActivity registActivity;

	    AutoLoginHandler(RegistActivity registActivity, FragmentActivity activity)
	    {
	        super(activity, true);
	        this.registActivity = registActivity;
	    }

	    /**
	     * Empty, so the base onFinish does not run after the automatic login.
	     */
	    @Override
	    public final void onFinish()
	    {
	    }

	    @Override
	    public final void onSuccess(JSONObject response)
	    {
	        super.onSuccess(response);
	        // The user is built from the login response. It is set into the session and key store
	        // first, then persisted by UserDao, and only then is the password page left.
	        User user = new User(response);
	        SaveUserLoginInfo.save(user);
	        UserDao.getInstance().saveUser(user);
	        this.registActivity.goToNextStep(LoginModuleBaseActivity.Page.StepSetPwd);
	    }
	}
}
