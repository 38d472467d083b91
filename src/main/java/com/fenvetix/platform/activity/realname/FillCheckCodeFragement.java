package com.fenvetix.platform.activity.realname;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.activity.BaseFragement;
import com.fenvetix.platform.request.realname.BankCardInfoBean;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.request.realname.RealNameRequest;
import com.fenvetix.ui.component.CountdownInputBoxView;

/**
 * Third step: requests an SMS code when first shown, lets the user resend it, and confirms the
 * entered code.
 */
public class FillCheckCodeFragement extends BaseFragement
{
	private View rootView;

	CountdownInputBoxView countdownInput;
	BankCardInfoBean bankCardInfo;

	String code = "";
	String mobile = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// Reuse path: detach the kept view from its old parent. The SMS request is sent only on
		// first inflation, not on reuse.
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

			countdownInput.getCodeButton.setOnClickListener(new FillCheckCodeFragement$1(this));
			Button submitButton = (Button) this.rootView.findViewById(R.id.id_common_guide_button);
			submitButton.setText(R.string.com_next);

			submitButton.setOnClickListener(new FillCheckCodeFragement$2(this));
			Bundle bundle = getArguments();
			this.bankCardInfo = ((BankCardInfoBean) bundle.getParcelable("data"));

			if (this.bankCardInfo != null)
			{
				String phone = this.bankCardInfo.mobile;

				if (StringUtil.isNotEmpty(phone))
				{
					// The label shows only the last four digits, e.g. "13912345678" becomes
					// "5678". Numbers of four characters or fewer are shown whole.
					int length = phone.length();
					if (length > 4) {
						phone = phone.substring(length - 4, length);
					}
				}
				this.countdownInput.setLabelText(String.format(getString(R.string.plat_phone_no_get_sms_code), new Object[] { phone }));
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

	/**
	 * The mobile sent is the activity intent's "mobile" extra, not bankCardInfo.mobile. A missing
	 * extra is sent as "".
	 */
	final void sendSmsCode()
	{

        if(getActivity().getIntent()!=null){
            mobile = getActivity().getIntent().getStringExtra("mobile");
        }
        if (StringUtil.isEmpty(mobile)) {
            mobile = "";

        }
        BusinessRequest request = RealNameRequest.createIdentificationApplyRequest(mobile, this.bankCardInfo);
        request.execute(new FillCheckCodeFragement$3(this, getActivity(), "操作中"));
    }

	/**
	 * Does nothing without bankCardInfo. Uses the mobile from the last sendSmsCode and the bean
	 * carrying the Sid from FillCheckCodeFragement$3.
	 */
	static void sendConfirm(FillCheckCodeFragement fillCheckCodeFragement)
	{
		if (fillCheckCodeFragement.bankCardInfo != null)
		{
			BusinessRequest request = RealNameRequest.createIdentificationConfirmRequest(fillCheckCodeFragement.countdownInput.getInputText(), fillCheckCodeFragement.mobile, fillCheckCodeFragement.bankCardInfo);
			request.execute(new FillCheckCodeFragement$4(fillCheckCodeFragement, fillCheckCodeFragement.getActivity(), "验证中..."));
		}
	}
}
