/*
 * Last step of the real-name flow: requests an SMS code for the collected card data and confirms
 * the code the user enters. On first view creation with a bean, sendSmsCode fires automatically;
 * the get-code button sends it again. SendSmsCodeHandler stores the returned Sid in the shared
 * bean and starts the countdown, and sendConfirm later sends that bean together with the typed
 * code and the same mobile. A successful confirm marks the session user as verified and finishes
 * the activity with a result, while a failure opens ErrorShowActivity and finishes. The confirm
 * step therefore depends on an earlier successful send for the Sid it carries.
 */
package com.fenvetix.platform.activity.realname;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.fragment.app.FragmentActivity;
import app.common.ActivityResultHelper;

import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.activity.BaseFragement;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.request.realname.BankCardInfoBean;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessResponseHandler;
import com.fenvetix.platform.request.realname.RealNameRequest;
import com.fenvetix.ui.component.CountdownInputBoxView;
import org.json.JSONException;
import org.json.JSONObject;

public class FillCheckCodeFragement extends BaseFragement
{
	private View rootView;

	CountdownInputBoxView countdownInput;
	/**
	 * Bean from the previous screen; SendSmsCodeHandler writes its sid field.
	 */
	BankCardInfoBean bankCardInfo;

	String code = "";
	/**
	 * Set by each sendSmsCode from the host intent and sent again by sendConfirm, so both requests
	 * use the same number.
	 */
	String mobile = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// A reused view is detached from its old parent and returned without sending another SMS.
		if (this.rootView != null)
		{
			ViewGroup vp = (ViewGroup) this.rootView.getParent();
			if (vp != null) {
				vp.removeView(this.rootView);
			}
		} else
		{
			this.rootView = inflater.inflate(R.layout.activity_setting_accountsafe_realname_fillcheckcode, container, false);

			this.countdownInput = ((CountdownInputBoxView) this.rootView.findViewById(R.id.activity_settings_real_name_getverifycode));

			countdownInput.getCodeButton.setOnClickListener(new GetCodeClickListener(this));
			Button submitButton = (Button) this.rootView.findViewById(R.id.id_common_guide_button);
			submitButton.setText(R.string.com_next);

			submitButton.setOnClickListener(new SubmitClickListener(this));
			Bundle bundle = getArguments();
			// Bean placed under "data" by BankCardInfoFragement; without a bean no label is set
			// and no SMS is sent.
			this.bankCardInfo = ((BankCardInfoBean) bundle.getParcelable("data"));

			if (this.bankCardInfo != null)
			{
				// The label shows the last four digits of the phone typed on the previous screen,
				// e.g. "13812345678" gives "5678"; numbers of four or fewer characters are shown
				// whole.
				String phone = this.bankCardInfo.mobile;

				if (StringUtil.isNotEmpty(phone))
				{
					int length = phone.length();
					if (length > 4) {
						phone = phone.substring(length - 4, length);
					}
				}
				this.countdownInput.setLabelText(String.format(getString(R.string.plat_phone_no_get_sms_code), new Object[] { phone }));
				// The first SMS request goes out as soon as the screen is built, without a click.
				sendSmsCode();
			}
		}

		return this.rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		((RealnameActivity) getActivity()).setNavigationTitle(getActivity().getString(R.string.fillcheckcode));
	}

	final void sendSmsCode()
	{

        // The mobile sent with the request comes from the activity's "mobile" intent extra, not
        // from the bean's mobile; a missing extra becomes "".
        if(getActivity().getIntent()!=null){
            mobile = getActivity().getIntent().getStringExtra("mobile");
        }
        if (StringUtil.isEmpty(mobile)) {
            mobile = "";

        }
        // The application request carries the whole bean, including the phone, name, ID and any
        // card fields filled in on the previous screen.
        BusinessRequest request = RealNameRequest.createIdentificationApplyRequest(mobile, this.bankCardInfo);
        request.execute(new SendSmsCodeHandler(this, getActivity(), "操作中"));
    }

	/**
	 * Does nothing without bankCardInfo. Uses the mobile from the last sendSmsCode and the bean
	 * carrying the Sid from SendSmsCodeHandler.
	 */
	static void sendConfirm(FillCheckCodeFragement fillCheckCodeFragement)
	{
		if (fillCheckCodeFragement.bankCardInfo != null)
		{
			BusinessRequest request = RealNameRequest.createIdentificationConfirmRequest(fillCheckCodeFragement.countdownInput.getInputText(), fillCheckCodeFragement.mobile, fillCheckCodeFragement.bankCardInfo);
			request.execute(new ConfirmCodeHandler(fillCheckCodeFragement, fillCheckCodeFragement.getActivity(), "验证中..."));
		}
	}

	static class GetCodeClickListener implements View.OnClickListener {
	    final FillCheckCodeFragement fragement;

	    GetCodeClickListener(FillCheckCodeFragement fragement) {
	        super();
	        this.fragement = fragement;
	    }

	    @Override
	    public void onClick(View view) {
	        // Each click sends a new application request, which on success replaces the Sid stored
	        // in the bean.
	        this.fragement.sendSmsCode();
	    }
	}

	static class SubmitClickListener implements View.OnClickListener {
	    final FillCheckCodeFragement fragement;

	    SubmitClickListener(FillCheckCodeFragement fragement) {
	        super();
	        this.fragement = fragement;
	    }

	    @Override
	    public void onClick(View view) {
	        String smsCode = this.fragement.countdownInput.getInputText();
	        // Empty input and input shorter than six characters get different toasts; e.g. "12345"
	        // is rejected, while "123456" goes to sendConfirm.
	        if (TextUtils.isEmpty(smsCode)) {
	            ToastUtil.show(this.fragement.getActivity(), R.string.please_input_sms_code);
	        } else {
	            if (smsCode.length() >= 6) {
	                String code = this.fragement.code;
	                FillCheckCodeFragement.sendConfirm(this.fragement);
	            } else {
	                ToastUtil.show(this.fragement.getActivity(), R.string.please_input_sms_code_error);
	            }
	        }
	    }
	}

	static class SendSmsCodeHandler extends BusinessResponseHandler {
	    final FillCheckCodeFragement fragement;

	    SendSmsCodeHandler(FillCheckCodeFragement fragement, FragmentActivity activity, String message) {
	        super(activity, message, (byte)0);
	        this.fragement = fragement;
	    }

	    @Override
	    public final void onSuccess(JSONObject data) {
	        super.onSuccess(data);
	        // The Sid is kept in the bean so the confirm request can carry it; the countdown
	        // starts only after the send succeeds.
	        this.fragement.bankCardInfo.sid = data.optString("Sid");
	        this.fragement.countdownInput.startCountdown();
	    }

	    @Override
	    public final void onFailure(BaseException exception) {
	        super.onFailure(exception);
	        // On a failed send the countdown is cancelled instead of started.
	        this.fragement.countdownInput.cancelCountdown();
	    }
	}

	static class ConfirmCodeHandler extends BusinessResponseHandler {
	    final FillCheckCodeFragement fragement;

	    ConfirmCodeHandler(FillCheckCodeFragement fragement, FragmentActivity activity, String message) {
	        super(activity, message, (byte)0);
	        this.fragement = fragement;
	    }

	    @Override
	    public final void onSuccess(JSONObject data) {
	        super.onSuccess(data);
	        // Marks the session user as verified, then returns {"verify":"verify ok"} to the caller
	        // through ActivityResultHelper.
	        ApplicationEx.getInstance().session.user.authFlag = true;
	        // This toast is shown before the activity is finished with its result.
	        ToastUtil.show(this.fragement.getActivity(), new StringBuilder().append("认证成功").toString());
	        JSONObject verifyResult = new JSONObject();
	        try {
	            verifyResult.put("verify", "verify ok");
	        }
	        catch (JSONException e) {
	            e.printStackTrace();
	        }

	        // Finishes the host activity and returns the verifyResult JSON as a string through
	        // ActivityResultHelper.
	        ActivityResultHelper.finishWithResult(this.fragement.getActivity(), verifyResult.toString());
	    }

	    @Override
	    public final void onFailure(BaseException exception) {
	        // Unlike SendSmsCodeHandler, this does not call super.onFailure; it shows its own
	        // toast, opens ErrorShowActivity and finishes the current activity, so the user cannot
	        // retry on this screen.
	        ToastUtil.show(this.fragement.getActivity(), new StringBuilder().append("认证失败").toString());
	        this.fragement.startActivity(new Intent(this.fragement.getActivity(), ErrorShowActivity.class));
	        this.fragement.getActivity().finish();
	    }
	}
}
