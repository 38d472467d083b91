package com.fenvetix.android.activity.setting;

import android.view.View;

import com.fenvetix.android.common.DialogController;

/**
 * Tap on the password-free payment switch: the pay password is asked for, and the screen's
 * callback turns it into the switch request.
 */
public class PayPwdSwitchListener implements View.OnClickListener {
    private final AccountSafeActivity activity;

    public PayPwdSwitchListener(AccountSafeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogController.getInstance().showPasswordInput(activity, "请输入支付密码", "", false, false, activity.callback);
    }
}
