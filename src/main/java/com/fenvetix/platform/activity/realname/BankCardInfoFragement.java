/*
 * Second step of the real-name flow: shows the card found by the lookup and collects the details
 * needed for verification. onCreateView takes the bean from the "data" argument, shows bank icon,
 * bank name, card type and last four digits, prefills name and ID, and decides from the bean which
 * fields can be edited and whether the credit card block is shown. On submit, validateInput checks
 * the fields and stores trimmed values in this fragment's string fields. SubmitClickListener then
 * copies them into the same bean and passes it to FillCheckCodeFragement under "data".
 */
package com.fenvetix.platform.activity.realname;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenvetix.foundation.FoundationConfig;
import com.fenvetix.foundation.util.ImageUtils;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.activity.BaseFragement;
import com.fenvetix.platform.request.realname.BankCardInfoBean;
import com.fenvetix.koalaui.component.ClearEditText;
import com.fenvetix.ui.component.TwoLineTextView;

import java.text.ParseException;
import com.fenvetix.platform.util.IdCardUtil;

public class BankCardInfoFragement extends BaseFragement {
    private View rootView;

    private TwoLineTextView cardTextView;

    private ClearEditText expirationEdit;//有效期
    private ClearEditText cvn3Edit;//信用卡后三位
    private ClearEditText phoneEdit;//电话号码
    private ClearEditText nameEdit;
    private ClearEditText identifierEdit;

    private Button submitButton;

    private LinearLayout creditCardLayout;

    /**
     * Comes from the arguments; on submit this same instance is updated and forwarded to the code
     * screen.
     */
    BankCardInfoBean bankCardInfo;

    /**
     * Last values accepted by validateInput; they start as "" and are copied into the bean on
     * submit.
     */
    String expiration = "";
    String cvn3 = "";
    String phone = "";
    String name = "";
    String identifier = "";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.activity_setting_accountsafe_realname_bankcardinfo, container, false);

            cardTextView = (TwoLineTextView) rootView.findViewById(R.id.activity_real_name_bankcarinfo_card_textview);
            expirationEdit = (ClearEditText) rootView.findViewById(R.id.activity_real_name_expiration_textview);
            cvn3Edit = (ClearEditText) rootView.findViewById(R.id.activity_real_name_credit_card_3_number_textview);
            phoneEdit = (ClearEditText) rootView.findViewById(R.id.activity_real_name_bankcarinfo_phonenumber_edittext);
            nameEdit = (ClearEditText) rootView.findViewById(R.id.activity_real_name_bankcarinfo_real_name_edittext);
            identifierEdit = (ClearEditText) rootView.findViewById(R.id.activity_real_name_bankcarinfo_identifier_edittext);

            submitButton = (Button) rootView.findViewById(R.id.activity_real_name_bankcarinfo_submit_verify_button);

            creditCardLayout = (LinearLayout) rootView.findViewById(R.id.activity_setttins_realname_creditcard_linear);

            // Debug builds prefill every field with fixed test values; the debug-only skip of the
            // Chinese-name check lets the prefilled name pass.
            if (FoundationConfig.debug) {
                expirationEdit.setText("1708");
                cvn3Edit.setText("210");
                phoneEdit.setText("13888888888");
                nameEdit.setText("P8CU100AP000161");
                identifierEdit.setText("11010519491231002X");
            }

            submitButton.setOnClickListener(new SubmitClickListener(this));

            // Arguments come from AddBankCardFragement.UserInfoQueryHandler under "data". Without them bankCardInfo
            // stays null, and submit then does nothing after validation.
            Bundle bundle = getArguments();
            if (bundle != null) {
                bankCardInfo = bundle.getParcelable("data");
                if (bankCardInfo != null) {

                    // Name and ID come from the user-info query and are "" when that query had
                    // none.
                    nameEdit.setText(bankCardInfo.custName);
                    identifierEdit.setText(bankCardInfo.identifier);
                    String status = bankCardInfo.authFlag;

                    // authFlag "NONE", "APPLY" or "REJECT" makes name and ID editable, "PASS"
                    // locks them, and any other value leaves the layout's default enabled state.
                    if ("NONE".equals(status) || "APPLY".equals(status) || "REJECT".equals(status)) {
                        nameEdit.setEnabled(true);
                        identifierEdit.setEnabled(true);
                    }
                    if ("PASS".equals(status)) {
                        nameEdit.setEnabled(false);
                        identifierEdit.setEnabled(false);
                    }

                    // Only accountType "2" shows the expiry and CVN block; when hidden,
                    // validateInput skips those fields.
                    if (bankCardInfo.accountType.equals("2")) {
                        creditCardLayout.setVisibility(View.VISIBLE);
                    } else {
                        creditCardLayout.setVisibility(View.GONE);
                    }

                    // "1" is labelled as a debit card and "2" as a credit card; any other type
                    // leaves the label empty, so the first line is just the bank name and two
                    // spaces.
                    String cardType = "";
                    if (bankCardInfo.accountType.equals("1")) {
                        cardType = "储蓄卡";
                    } else if (bankCardInfo.accountType.equals("2")) {
                        cardType = "信用卡";
                    }

                    cardTextView.setFirstLineText(new StringBuilder()
                            .append(bankCardInfo.bankName).append("  ").append(cardType).toString());
                    // Shows the last four digits of the account number, e.g. a 16-character number
                    // gives substring(12), its final four characters; an empty number leaves the
                    // suffix "".
                    String accthLast4 = "";
                    int accthLength = bankCardInfo.accountNo.length();
                    if (accthLength != 0){
                        accthLast4 = bankCardInfo.accountNo.substring(accthLength - 4);
                    }

                    // The icon is read from the assets path www/images/bank/<bankCode>.png, e.g.
                    // bankCode "0102" reads www/images/bank/0102.png; a missing asset gives null
                    // and no icon is set.
                    Bitmap bitmap = ImageUtils.getAssetBitmap(getActivity(), new StringBuilder()
                            .append("www/images/bank/").append(bankCardInfo.bankCode).append(".png").toString());
                    if (bitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        cardTextView.setLeftIconDrawable(drawable);
                    }

                    cardTextView.setSecondLineText(new StringBuilder()
                            .append("尾号  ").append(accthLast4).toString());
                }
            }

        } else {
            // Detaches the kept view from its old parent so the container can add it again.
            ViewGroup vp = (ViewGroup) rootView.getParent();
            if (vp != null) {
                vp.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        // Sets this screen's title and calls resetNavigationBar; the card entry screen had shown a
        // help action in the same toolbar.
        super.onResume();

        ((RealnameActivity) getActivity()).setNavigationTitle(getActivity().getString(R.string.bankcardinfo));

        ((RealnameActivity) getActivity()).resetNavigationBar();
    }

    /**
     * Checks fields in screen order and stops at the first failure with a toast. Returns true only
     * when all pass. Trimmed values are stored in fields that SubmitClickListener copies into
     * the bean. Expiry and CVN are read only while the credit block is visible; otherwise they
     * keep their previous values, initially "".
     */
    final boolean validateInput() {
        // Stays false on every failure path; only the branch where the ID number passes sets it to
        // true.
        boolean valid = false;
        if (creditCardLayout.getVisibility() == View.VISIBLE) {
            expiration = expirationEdit.getText().toString().trim();
            if (StringUtil.isEmpty(expiration)) {
                ToastUtil.show(getActivity(),
                        getActivity().getString(R.string.real_name_plase_input_credit_card_expiration));
                return valid;
            }

            cvn3 = cvn3Edit.getText().toString().trim();
            if (StringUtil.isEmpty(cvn3)) {
                ToastUtil.show(getActivity(),
                        getActivity().getString(R.string.real_name_plese_input_credit_card_last_number));
                return valid;
            }
        }

        // The phone is checked first for emptiness, then for format with ToastUtil.isValidPhone,
        // and each case has its own message.
        phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getActivity(),
                    getActivity().getString(R.string.real_name_input_register_phone_in_bank));
        } else if (!ToastUtil.isValidPhone(phone)) {
            ToastUtil.show(getActivity(),
                    getActivity().getString(R.string.input_phone_number_invalid_reminder));
        } else {

            name = nameEdit.getText().toString().trim();
            // An empty name fails; outside debug builds the name must also pass
            // StringUtil.isChinese, while debug builds skip that check.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(getActivity(),
                        getActivity().getString(R.string.please_input_your_name));
            } else if (!FoundationConfig.debug && !StringUtil.isChinese(name)) {
                ToastUtil.show(getActivity(),
                        getActivity().getString(R.string.please_input_chinese_name));
            } else {
                identifier = identifierEdit.getText().toString().trim();
                if (TextUtils.isEmpty(identifier)) {
                    ToastUtil.show(getActivity(), getActivity().getString(R.string.please_input_your_identifiId));
                } else {
                    try {
                        // The ID is uppercased only for the check, so a lowercase x is checked as
                        // X; the stored identifier keeps the case the user typed.
                        if (!IdCardUtil.isValid(identifier.toUpperCase())) {
                            ToastUtil.show(getActivity(),
                                    getActivity().getString(R.string.input_identify_code_invalid));
                            return valid;
                        }
                    } catch (ParseException e) {
                        // A parse error from IdCardUtil is reported to the user the same way as an
                        // invalid ID number.
                        e.printStackTrace();
                        ToastUtil.show(getActivity(),
                                getActivity().getString(R.string.input_identify_code_invalid));
                        return valid;
                    }
                    valid = true;
                }
            }
        }
        return valid;
    }

    /**
     * Moves to the SMS code screen only when validation passes and the bean from the arguments is
     * present.
     */
    static class SubmitClickListener implements View.OnClickListener {
        final BankCardInfoFragement fragement;

        SubmitClickListener(BankCardInfoFragement fragement) {
            super();
            this.fragement = fragement;
        }

        @Override
        public void onClick(View view) {
            if (this.fragement.validateInput()) {
                if (this.fragement.bankCardInfo != null) {
                    FillCheckCodeFragement fillCheckCodeFragement = new FillCheckCodeFragement();
                    Bundle bundle = new Bundle();
                    // For a debit card, expiration and cvn stay "" because the credit block is
                    // hidden and validateInput never reads it.
                    this.fragement.bankCardInfo.expiration = this.fragement.expiration;
                    this.fragement.bankCardInfo.cvn = this.fragement.cvn3;
                    this.fragement.bankCardInfo.mobile = this.fragement.phone;
                    this.fragement.bankCardInfo.identifier = this.fragement.identifier;
                    this.fragement.bankCardInfo.custName = this.fragement.name;
                    // The same bean instance, now holding card, user and form data, travels on
                    // under "data".
                    bundle.putParcelable("data", this.fragement.bankCardInfo);
                    fillCheckCodeFragement.setArguments(bundle);
                    this.fragement.notifySwitch(fillCheckCodeFragement);
                }
            }
        }
    }
}
