/*
 * Takes a new mobile number, asks the server whether it can be used, and verifies the SMS code
 * sent for it. initContent sets up a countdown input for the number, hides the protocol block with
 * its box already ticked, and leaves the update button disabled. The get-code, check-box, protocol
 * and update listeners each hold this activity and call its package-level members. checkMobile
 * posts the number to transfer/mobileCheck.do. verifySmsCode sends the code together with userId,
 * so userId must hold the right value before it runs.
 */
package com.fenvetix.android.activity.setting.replaceuserphone;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import app.account.AccountUtils;
import app.http.RequestParams;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.koalaui.component.CountdownInputBoxView;
import com.fenvetix.koalaui.component.PhoneTextWatcher;
import app.http.HttpClient;
import com.fenvetix.library.util.ToastUtil;

public class ReplaceUserNewPhoneActivity extends BaseActivity {
    private RelativeLayout protocolLayout;
    private CheckBox agreeCheckBox;
    private TextView protocolText;
    /**
     * These fields are package-visible so the listener classes can read the typed number and drive
     * the countdown and the button.
     */
    CountdownInputBoxView phoneInput;
    Button nextButton;
    /**
     * Starts empty; verifySmsCode sends whatever this field holds when it is called.
     */
    String userId = "";
    /**
     * Records that a number has been accepted; checkPhoneNumber still validates each argument. In
     * this class it is set only after isMobile has accepted a number.
     */
    boolean phoneChecked = false;

    static String removeSeparators(String number) {
        // Uses the same stripping as the identity card screen: "138-0013 8000" becomes
        // "13800138000", and null becomes an empty string.
        return number == null ? "" : number.replaceAll(" ", "").replaceAll("-", "").replaceAll(",", "");
    }

    static void checkMobile(ReplaceUserNewPhoneActivity activity, String mobile) {
        RequestParams params = new RequestParams();
        params.put("Mobile", mobile);
        HttpClient.create("transfer/mobileCheck.do").setParams(params).setCallback(new MobileCheckCallback(activity, activity, mobile)).execute();
    }

    static void verifySmsCode(ReplaceUserNewPhoneActivity activity, String code) {
        // "0" and "228203" are the same two arguments that ReplaceUserPhoneInput01Activity passes
        // when it requests and verifies the code for the old number.
        AccountUtils.verifySmsCode(activity.userId, code, "0", "228203").setCallback(new NewPhoneSmsVerifyCallback(activity, activity)).execute();
    }

    @Override
    public final void initContent(Bundle bundle) {
        setContentView(R.layout.activity_replace_user_new_phone);
        getToolbar().setTitle(R.string.replacephonenumber);
        this.phoneInput = (CountdownInputBoxView) findViewById(R.id.activity_settings_real_name_getverifycode);
        this.phoneInput.setHint(R.string.please_input_new_mobile);
        this.phoneInput.setLabel(R.string.input_new_mobile);
        // Max length 13 includes any separators in the field.
        this.phoneInput.setMaxLength(13);
        this.phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        this.phoneInput.editText.addTextChangedListener(new PhoneTextWatcher());
        this.phoneInput.getCodeButton.setOnClickListener(new NewPhoneGetCodeClickListener(this));
        this.protocolLayout = (RelativeLayout) findViewById(R.id.id_protocol_layout);
        this.agreeCheckBox = (CheckBox) findViewById(R.id.checkAgree);
        this.protocolText = (TextView) findViewById(R.id.txtprotocol);
        this.nextButton = (Button) findViewById(R.id.id_common_guide_button);
        this.protocolLayout.setVisibility(View.GONE);
        // The protocol block is hidden, so the user never sees this box, and it starts ticked.
        this.agreeCheckBox.setChecked(true);
        this.agreeCheckBox.setOnCheckedChangeListener(new NewPhoneAgreeCheckedListener(this));
        this.protocolText.setOnClickListener(new NewPhoneProtocolClickListener(this));
        this.nextButton.setText(R.string.com_update);
        // The button starts disabled, and no code in this class enables it.
        this.nextButton.setEnabled(false);
        this.nextButton.setOnClickListener(new NewPhoneUpdateClickListener(this));
    }

    @Override
    public final void onAppResumed() {
        super.onAppResumed();
        if (this.phoneInput != null) {
            // Resuming stops any running countdown and clears the field, so a fresh code has to be
            // requested.
            this.phoneInput.resetCountdown();
            this.phoneInput.clearInput();
        }
    }

    /**
     * Every call validates the argument, even after a number has passed. An invalid number shows a
     * toast and returns false.
     */
    final boolean checkPhoneNumber(String phoneNumber) {
        try {
            if (this.phoneChecked && ToastUtil.isValidMobile(phoneNumber)) {
                return true;
            }
            if (ToastUtil.isValidMobile(phoneNumber)) {
                this.phoneChecked = true;
                return true;
            }
            ToastUtil.show(this, R.string.plat_input_mobile_number_error_pompt, Toast.LENGTH_SHORT);
            return false;
        } catch (Exception e) {
            LogUtil.error(e, e.getMessage());
            return true;
        }
    }
}
