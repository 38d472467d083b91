/*
 * Drives the first registration step: the user enters a phone number, requests an SMS code, ticks
 * the service agreement and submits the code. Tapping the send button validates the number locally
 * and posts it to common/checkUserInvalid.do, with CheckUserCallback handling the reply;
 * sendVerifyCode is the static helper that issues the SMS request and gives its callback a prompt
 * string. Tapping next validates both phone and code, then checks the code through
 * ApiRequest.checkVerifyCode with RegisterCallback. The next button is enabled only while the
 * agreement box is checked, and a RESULT_OK coming back for request code 666 closes this screen
 * with the same result.
 */
package com.fenvetix.platform.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.foundation.util.StringUtils;
import com.fenvetix.foundation.util.ToastUtils;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.koalaui.component.ClearEditText;
import com.fenvetix.koalaui.component.InputTextListener;
import com.fenvetix.koalaui.component.PhoneTextWatcher;
import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.StringIds;
import com.fenvetix.platform.ViewIds;
import com.fenvetix.platform.activity.BaseActivity;
import com.fenvetix.platform.common.CountDownTextView;
import app.http.RequestParams;
import com.fenvetix.platform.http.ShareRequest;
import com.fenvetix.platform.request.ApiRequest;
import com.fenvetix.android.statistics.StatisticsManager;

public class RegisterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, InputTextListener {

    private ClearEditText phoneEdit;
    private ClearEditText messageEdit;
    CountDownTextView sendMessageButton;
    private Button nextButton;

    private final int requestCode = 0x29a;

    // 请求发送短信验证码
    static void sendVerifyCode(RegisterActivity activity, String phone) {
        // Being static, it needs the activity passed in; the callback receives the activity twice
        // plus the localized prompt text read from StringIds.plat_send_message_verifycode.
        ApiRequest.getVerifyCode(phone, "0", "228001")
                .execute(new SendVerifyCodeCallback(activity, activity,
                        activity.getString(StringIds.plat_send_message_verifycode)));
    }

    @Override
    public final boolean requiresLogin() {
        return false;
    }

    @Override
    public final void onCreateContent(Bundle savedInstanceState) {
        setContentView(LayoutIds.plat_activity_register);
        toolbar.setTitle(StringIds.plat_register);
        phoneEdit = (ClearEditText) findViewById(ViewIds.plat_activity_register_phone_edit);
        messageEdit = (ClearEditText) findViewById(ViewIds.plat_activity_register_message_edit);
        sendMessageButton = (CountDownTextView) findViewById(ViewIds.plat_activity_register_send_message_button);
        nextButton = (Button) findViewById(ViewIds.plat_activity_register_next_button);
        // 设置输入格式
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // The 13-character limit counts any spaces in the field; spaces are stripped before
        // validation, so "138 0013 8000" (13 characters) becomes "13800138000".
        phoneEdit.setFilters(ToastUtil.maxLengthFilter(13));
        // 设置输入验证码位数
        messageEdit.setFilters(ToastUtil.maxLengthFilter(6));
        // Both buttons register this activity as their click listener, and onViewClick branches on
        // their ids.
        sendMessageButton.setOnClickListener(this);

        CheckBox checkBox = (CheckBox) findViewById(ViewIds.plat_activity_register_checkbox);
        checkBox.setOnCheckedChangeListener(this);
        PhoneTextWatcher textWatcher = new PhoneTextWatcher();
        phoneEdit.addTextChangedListener(textWatcher);
        textWatcher.listener = this;
        nextButton.setOnClickListener(this);

        // 设置高亮文本
        String agreement = getString(StringIds.plat_service_agreement_prompt);
        SpannableString spannableString = new SpannableString(agreement);
        // Index 2 splits the prompt: the first two characters get one colour, the rest get another
        // colour and the AgreementClickableSpan. The prompt must be at least two characters long,
        // or setSpan throws.
        int agreementTextLen = spannableString.length();
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5BB8F7")), 2,
                agreementTextLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#B5B5B5")), 0, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AgreementClickableSpan(this), 2, agreementTextLen,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) findViewById(ViewIds.plat_activity_register_agreement_textview);
        textView.setText(spannableString);
        // LinkMovementMethod is what lets the clickable span receive taps; without it the text
        // would only be coloured.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        StatisticsManager.getInstance(this).logEvent(StatisticsManager.VIEW_TYPE, "Login-1", "", "");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A disabled button delivers no clicks, so the next-button branch of onViewClick runs only
        // after the user agrees.
        nextButton.setEnabled(isChecked);
    }

    @Override
    public final void onPrepared() {

    }

    @Override
    public void onViewClick(View view) {
        boolean isVerify;
        int id = view.getId();
        // The phone is checked first, and the code only if the phone passes, so at most one toast
        // appears. Example: code "12345" fails the length test and shows the error prompt, while
        // "123456" goes on to the server check.
        if (id == ViewIds.plat_activity_register_next_button) { // 点击下一步按钮
            String phone = StringUtils.removeSpaces(phoneEdit.getText().toString().trim());
            String smsCode = messageEdit.getText().toString().trim();
            isVerify = checkPhoneNumber(phone);
            if (isVerify) {
                if (StringUtils.isEmpty(smsCode)) {
                    ToastUtils.showToast(this, StringIds.plat_input_SMS_verifyCode, Toast.LENGTH_SHORT);
                    isVerify = false;
                } else if (smsCode.length() != 6) {
                    ToastUtils.showToast(this, StringIds.plat_input_SMS_verifyCode_error_prompt,
                            Toast.LENGTH_SHORT);
                    isVerify = false;
                } else {
                    isVerify = true;
                }
            }
            if (isVerify) {
                ApiRequest.checkVerifyCode(phone, smsCode, "0", "228001")
                        .execute(new RegisterCallback(this, this, phone));
            }
        } else if (id == ViewIds.plat_activity_register_send_message_button) { // 发送短信按钮
            // Before any SMS is requested, the number is checked with the server via
            // checkUserInvalid.do; CheckUserCallback receives the stripped phone.
            String phone = StringUtils.removeSpaces(StringUtils.removeSpaces(phoneEdit
                    .getText().toString().trim())); // 电话号码
            isVerify = checkPhoneNumber(phone);
            if (isVerify) {
                RequestParams params = new RequestParams();
                params.put("Mobile", phone);
                ShareRequest request = new ShareRequest();
                request.post("common/checkUserInvalid.do", params);
                request.execute(new CheckUserCallback(this, this, phone));
            }
        }
    }

    /**
     * Returns false and shows exactly one toast on failure: one message for an empty number,
     * another when ToastUtil.isValidPhone rejects it.
     */
    private boolean checkPhoneNumber(String phone) {
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, StringIds.plat_input_mobile_number, Toast.LENGTH_SHORT);
            return false;
        } else if (!ToastUtil.isValidPhone(phone)) {
            ToastUtils.showToast(this, StringIds.plat_plese_input_your_phonenumber_error,
                    Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 666 is handled. On RESULT_OK the returned Intent is passed back to
        // this screen's caller before finishing; any other result leaves registration open.
        switch (requestCode) {
            case 666:
                // 返回成功时关闭界面
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

}
