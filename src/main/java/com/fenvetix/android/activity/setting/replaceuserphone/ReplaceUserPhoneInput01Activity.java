/*
 * Has the user prove control of the current mobile number before a new number is entered. The
 * get-code and next listeners call requestSmsCode and verifySmsCode. The verify call takes the
 * number from the logged-in session. When an activity started from here returns RESULT_OK (-1),
 * the controls are reset and ReplaceUserNewPhoneActivity opens; any other result closes this
 * screen.
 */
package com.fenvetix.android.activity.setting.replaceuserphone;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.fenvetix.android.R;
import app.config2.AppManager;
import com.fenvetix.android.app.BaseActivity;
import app.account.AccountUtils;
import com.fenvetix.koalaui.component.CountdownInputBoxView;

public class ReplaceUserPhoneInput01Activity extends BaseActivity {
    private final int requestCode = 101;
    CountdownInputBoxView codeInput;
    Button nextButton;

    static void requestSmsCode(ReplaceUserPhoneInput01Activity activity, String mobile) {
        // The caller supplies the number to text, and the same number is also handed to
        // Input01SmsCodeCallback.
        AccountUtils.getSmsCode(mobile, "0", "228203").setCallback(new Input01SmsCodeCallback(activity, activity, mobile)).execute();
    }

    static void verifySmsCode(ReplaceUserPhoneInput01Activity activity, String code) {
        AccountUtils.verifySmsCode(AppManager.getInstance().userSession.userInfo.mobile, code, "0", "228203").setCallback(new Input01SmsVerifyCallback(activity, activity)).execute();
    }

    @Override
    public final void initContent(Bundle bundle) {
        setContentView(R.layout.activity_replace_user_phone_input01);
        getToolbar().setTitle(R.string.replacephonenumber);
        this.codeInput = (CountdownInputBoxView) findViewById(R.id.activity_settings_real_name_getverifycode);
        this.codeInput.setHint(R.string.please_get_sms_code);
        this.codeInput.getCodeButton.setOnClickListener(new Input01GetCodeClickListener(this));
        this.nextButton = (Button) findViewById(R.id.id_common_guide_button);
        this.nextButton.setText(R.string.com_next);
        // Next starts disabled; resetControls disables it again on every resume and after a
        // successful result.
        this.nextButton.setEnabled(false);
        this.nextButton.setOnClickListener(new Input01NextClickListener(this));
    }

    final void resetControls() {
        // Does nothing until initContent has found both views, so an early call is harmless.
        if (this.codeInput != null && this.nextButton != null) {
            this.codeInput.resetCountdown();
            this.codeInput.clearInput();
            this.nextButton.setEnabled(false);
        }
    }

    @Override
    public final void onAppResumed() {
        super.onAppResumed();
        resetControls();
    }

    @Override
    public void onActivityResult(int requestCode2, int resultCode, Intent data) {
        super.onActivityResult(requestCode2, resultCode, data);
        if (resultCode == -1) {
            resetControls();
            startActivity(new Intent(this, ReplaceUserNewPhoneActivity.class));
            return;
        }
        // A cancelled or failed result ends this screen instead of going back to code entry.
        finish();
    }
}
