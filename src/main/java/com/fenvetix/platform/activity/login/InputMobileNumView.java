/*
 * Inflates the mobile-number entry layout into this LinearLayout and sets up its fields: a
 * phone-number box and a box for an image verification code, next to a service-agreement link and
 * a prompt. The phone box takes at most 13 characters, uses a phone keypad and has a
 * PhoneTextWatcher attached. The code box takes at most 4 characters of plain text. The child
 * views are package-private, so the login activity in the same package reads them and shows or
 * hides them directly.
 */
package com.fenvetix.platform.activity.login;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.R;
import com.fenvetix.koalaui.component.PhoneTextWatcher;

public class InputMobileNumView extends LinearLayout {

	EditText phoneNumberEdit;
	TextView serviceAgreementText;
	TextView verifyPromptText;
	ImageView verifyCodeImage;
	EditText verifyCodeEdit;
	LinearLayout verifyCodeLayout;

	public InputMobileNumView(Context context) {
		// Delegates with null attributes, so views built in code and views inflated from XML run
		// the same setup.
		this(context, null);
	}

	public InputMobileNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as root attaches the layout to this view and returns this view, so
		// the lookups below search its children.
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.plat_activity_register_mobilenum, this);
		
		phoneNumberEdit = (EditText) linearLayout.findViewById(R.id.id_input_phone_number_editText);
		phoneNumberEdit.setHint(R.string.plat_input_mobile_number);
		phoneNumberEdit.setFilters(ToastUtil.lengthFilter(13));
		phoneNumberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneNumberEdit.addTextChangedListener(new PhoneTextWatcher());
		serviceAgreementText = (TextView) linearLayout.findViewById(R.id.id_service_agreement_TextView);
		
		verifyPromptText = (TextView)linearLayout.findViewById(R.id.id_verify_prompt_text);
		verifyCodeLayout = (LinearLayout)linearLayout.findViewById(R.id.id_verify_layout);
		verifyCodeEdit = (EditText) linearLayout.findViewById(R.id.plat_activity_verifycode_edit);
		verifyCodeImage = (ImageView) linearLayout.findViewById(R.id.plat_activity_verify_imageview);
		
		verifyCodeEdit.setHint(R.string.plat_input_right_verifycode);
		// This 4-character cap matches the length that the login activity checks in the
		// forgot-password flow.
		verifyCodeEdit.setFilters(ToastUtil.lengthFilter(4));
		verifyCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
	}

}
