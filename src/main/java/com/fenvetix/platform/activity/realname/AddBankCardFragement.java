package com.fenvetix.platform.activity.realname;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.fenvetix.foundation.FoundationConfig;
import com.fenvetix.library.util.CardNumberUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.activity.BaseFragement;
import com.fenvetix.platform.request.realname.BankCardInfoBean;
import com.fenvetix.koalaui.component.ClearEditText;
import com.fenvetix.platform.widget.LKLToolbar;

/**
 * First step of the real-name flow: takes a bank card number, queries card info and then user
 * info, and switches to BankCardInfoFragement.
 */
public class AddBankCardFragement extends BaseFragement {

	private View rootView;

	ClearEditText bankCardEdit;
    private Button nextButton;
	
	BankCardInfoBean bankCardInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated once and kept. On re-creation it is reused, so it is first detached
		// from its old parent, because adding a view that still has a parent throws.
		if (rootView == null) {
			rootView = inflater.inflate(
			        R.layout.activity_setting_accountsafe_realname_input_bankcard, container, false);
			bankCardEdit = (ClearEditText) rootView.findViewById(R.id.et_add_bankcard);
			nextButton = (Button) rootView.findViewById(R.id.plat_bankcardid_next);

			if (FoundationConfig.debug) {
				bankCardEdit.setText("4367450000000006");
			}
			CardNumberUtil.addBankCardEdtiText(bankCardEdit);
			nextButton.setOnClickListener(new AddBankCardFragement$1(this));
		} else {
			ViewGroup vp = (ViewGroup) rootView.getParent();
			if (vp != null) {
				vp.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onResume() {
		// The host activity must be a RealnameActivity, or these casts throw ClassCastException.
		super.onResume();
		((RealnameActivity) getActivity()).setNavigationTitle(getActivity().getString(
				R.string.addbankcard));
		LKLToolbar navigationBar = ((RealnameActivity) getActivity()).toolbar;
		navigationBar.setActionIcon(R.drawable.realname_help);
		navigationBar.showActionItem();

		// Forces the keyboard up for the card field and puts the cursor after any text already in
		// it, such as the debug prefill.
		InputMethodManager inManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inManager.showSoftInput(bankCardEdit, InputMethodManager.SHOW_FORCED);
		bankCardEdit.setSelection(bankCardEdit.getText().toString().length());
	}
}
