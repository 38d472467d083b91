package com.fenvetix.platform.activity.realname;

import android.text.TextUtils;
import android.view.View;

import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.R;

class FillCheckCodeFragement$2 implements View.OnClickListener {
    final FillCheckCodeFragement fragement;

    FillCheckCodeFragement$2(FillCheckCodeFragement fragement) {
        super();
        this.fragement = fragement;
    }

    @Override
    public void onClick(View view) {
        String smsCode = this.fragement.countdownInput.getInputText();
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.show(this.fragement.getActivity(), R.string.please_input_sms_code);
        } else {
            // Codes shorter than six characters are rejected locally. Longer ones still go to the
            // server.
            if (smsCode.length() >= 6) {
                String code = this.fragement.code;
                FillCheckCodeFragement.sendConfirm(this.fragement);
            } else {
                ToastUtil.show(this.fragement.getActivity(), R.string.please_input_sms_code_error);
            }
        }
    }
}
