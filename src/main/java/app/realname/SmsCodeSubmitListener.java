/*
 * Checks the SMS code typed on the verify page before confirming. An empty code and a code under
 * six characters get separate toasts, and any longer code calls confirmIdentification.
 */
package app.realname;

import android.text.TextUtils;
import android.view.View;

import com.fenvetix.android.R;

import com.fenvetix.library.util.ToastUtil;

public class SmsCodeSubmitListener implements View.OnClickListener {

    public final BankCardVerifyFragment fragment;

    public SmsCodeSubmitListener(BankCardVerifyFragment verifyFragment) {
        fragment = verifyFragment;
    }

    @Override
    public void onClick(View v) {
        String code = fragment.codeInput.getVerifyCodeText();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToastRes(R.string.please_input_sms_code);
        } else if (code.length() < 6) {
            ToastUtil.showToastRes(R.string.please_input_sms_code_error);
        } else {
            String rtnCode = fragment.hint;
            // Codes longer than six characters are not rejected here.
            fragment.confirmIdentification();
        }
    }

}
