/*
 * First step of the real-name flow: the user enters a bank card number, which is checked and
 * looked up, and the result is handed on to the card details screen. A click on next strips
 * spaces, rejects empty or invalid numbers with a toast, and sends a shortcut-info query for the
 * card. On success, CardInfoQueryHandler creates the bankCardInfo bean and only then chains a
 * user-info query for the logged-in user's mobile. UserInfoQueryHandler adds identity fields to
 * that same bean and passes it to BankCardInfoFragement under the key "data".
 */
package com.fenvetix.platform.activity.realname;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import androidx.fragment.app.FragmentActivity;

import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.foundation.FoundationConfig;
import com.fenvetix.library.util.CardNumberUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.activity.BaseFragement;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessResponseHandler;
import com.fenvetix.platform.request.realname.BankCardInfoBean;
import com.fenvetix.platform.request.realname.RealNameRequest;
import com.fenvetix.koalaui.component.ClearEditText;
import com.fenvetix.platform.widget.LKLToolbar;
import org.json.JSONObject;

public class AddBankCardFragement extends BaseFragement {

	/**
	 * Inflated once and kept, so the field and its typed text survive when the fragment is shown
	 * again.
	 */
	private View rootView;

	ClearEditText bankCardEdit;
    private Button nextButton;
	
	/**
	 * Null until CardInfoQueryHandler succeeds; UserInfoQueryHandler then fills in more fields
	 * before the bean leaves this screen.
	 */
	BankCardInfoBean bankCardInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (rootView == null) {
			rootView = inflater.inflate(
			        R.layout.activity_setting_accountsafe_realname_input_bankcard, container, false);
			bankCardEdit = (ClearEditText) rootView.findViewById(R.id.et_add_bankcard);
			nextButton = (Button) rootView.findViewById(R.id.plat_bankcardid_next);

			// Debug builds prefill a fixed test card number so the flow can be run without typing
			// one.
			if (FoundationConfig.debug) {
				bankCardEdit.setText("4367450000000006");
			}
			CardNumberUtil.addBankCardEdtiText(bankCardEdit);
			nextButton.setOnClickListener(new NextClickListener(this));
		} else {
			// A reused view is still attached to its old parent, and Android refuses to add a view
			// that has a parent, so it is detached before being returned.
			ViewGroup vp = (ViewGroup) rootView.getParent();
			if (vp != null) {
				vp.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onResume() {
		// Casts assume the host activity is RealnameActivity; this screen shows a help icon as the
		// toolbar action item.
		super.onResume();
		((RealnameActivity) getActivity()).setNavigationTitle(getActivity().getString(
				R.string.addbankcard));
		LKLToolbar navigationBar = ((RealnameActivity) getActivity()).toolbar;
		navigationBar.setActionIcon(R.drawable.realname_help);
		navigationBar.showActionItem();

		// Opens the keyboard on the card field and puts the cursor after any existing text, such
		// as the debug prefill.
		InputMethodManager inManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inManager.showSoftInput(bankCardEdit, InputMethodManager.SHOW_FORCED);
		bankCardEdit.setSelection(bankCardEdit.getText().toString().length());
	}

	static class NextClickListener implements View.OnClickListener {
	    final AddBankCardFragement fragement;

	    NextClickListener(AddBankCardFragement fragement) {
	        super();
	        this.fragement = fragement;
	    }

	    @Override
	    public void onClick(View view) {
	        // The number is trimmed and passed through StringUtil.removeSpace before any check, so
	        // formatting in the field does not reach validation or the request.
	        String cardNumber = StringUtil.removeSpace(this.fragement.bankCardEdit.getText().toString().trim());
	        if (StringUtil.isEmpty(cardNumber)) {
	            ToastUtil.show(this.fragement.getActivity(), new StringBuilder().append(this.fragement.getActivity().getString(R.string.real_name_please_input_your_backcard)).toString());
	        } else if (!CardNumberUtil.isValidBankCard(cardNumber)) {
	            // An invalid number is cleared from the field as well as reported, so the user
	            // starts over.
	            ToastUtil.show(this.fragement.getActivity(), new StringBuilder().append(this.fragement.getActivity().getString(R.string.real_name_invalidate_bankcard)).toString());
	            this.fragement.bankCardEdit.setText("");
	        } else {
	            // The query is keyed only by the card number; the "账号信息核实中..." text is the message
	            // given to the response handler.
	            BusinessRequest request = RealNameRequest.createQueryShortcutInfoRequest(cardNumber);
	            request.execute(new CardInfoQueryHandler(this.fragement, this.fragement.getActivity(), "账号信息核实中..."));
	        }
	    }
	}

	static class CardInfoQueryHandler extends BusinessResponseHandler {
	    final AddBankCardFragement fragement;

	    CardInfoQueryHandler(AddBankCardFragement fragement, FragmentActivity activity, String message) {
	        super(activity, message, (byte)0);
	        this.fragement = fragement;
	    }

	    /**
	     * The card info bean must be created before the user info query is chained.
	     * FillCheckCodeFragement.SendSmsCodeHandler's step writes into this same bean, so this order is required.
	     */
	    @Override
	    public final void onSuccess(JSONObject data) {
	        super.onSuccess(data);
	        this.fragement.bankCardInfo = new BankCardInfoBean(data);
	        // Runs only after the card lookup succeeds and uses the mobile of the session user,
	        // not anything typed on this screen.
	        BusinessRequest request = RealNameRequest.createQueryUserInfoRequest(ApplicationEx.getInstance().session.user.mobile);
	        request.execute(new UserInfoQueryHandler(this.fragement, this.fragement.getActivity()));
	    }
	}

	static class UserInfoQueryHandler extends BusinessResponseHandler {
	    final AddBankCardFragement fragement;

	    UserInfoQueryHandler(AddBankCardFragement fragement, FragmentActivity activity) {
	        super(activity, true);
	        this.fragement = fragement;
	    }

	    @Override
	    public final void onSuccess(JSONObject data) {
	        super.onSuccess(data);
	        // Identity data for the user is merged into the bean created by the card lookup, so
	        // the next screen receives card and user fields together.
	        this.fragement.bankCardInfo.identifier = data.optString("Identifier");
	        this.fragement.bankCardInfo.custName = data.optString("CustName");
	        this.fragement.bankCardInfo.authFlag = data.optString("AuthFlag");
	        // An empty identifier or name is set to "" so the next screen's edit fields get a
	        // plain empty string.
	        if (StringUtil.isEmpty(this.fragement.bankCardInfo.identifier)) {
	            this.fragement.bankCardInfo.identifier = "";
	        }

	        if (StringUtil.isEmpty(this.fragement.bankCardInfo.custName)) {
	            this.fragement.bankCardInfo.custName = "";
	        }

	        // BankCardInfoFragement reads the bean back from the same "data" key in its
	        // onCreateView.
	        BankCardInfoFragement bankCardInfoFragement = new BankCardInfoFragement();
	        Bundle bundle = new Bundle();
	        bundle.putParcelable("data", this.fragement.bankCardInfo);
	        bankCardInfoFragement.setArguments(bundle);
	        this.fragement.notifySwitch(bankCardInfoFragement);
	    }
	}
}
