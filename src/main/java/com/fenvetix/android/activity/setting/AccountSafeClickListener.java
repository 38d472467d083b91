package com.fenvetix.android.activity.setting;

import com.fenvetix.android.common.DialogController;

import java.util.Map;

import app.config2.AppManager;
import app.http.HttpClient;
import app.http.RequestParams;
import app.paypwd.PayPwdHelper;

/**
 * Pay password entered for the password-free payment switch: asks setting/noPasswordPay.do for
 * the opposite of the stored state (limit 1000). Cancelling puts the switch back.
 */
public class AccountSafeClickListener implements DialogController.ResultCallback {
    private final AccountSafeActivity activity;

    public AccountSafeClickListener(AccountSafeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object password) {
        boolean open = !AppManager.getInstance().userSession.userInfo.noPwdFlag;
        RequestParams params = new RequestParams((Map) null);
        params.putString("State", open ? "1" : "0");
        params.putString("Amount", "1000");
        params.putString("TrsPassword", PayPwdHelper.encryptPassword(password.toString()));
        HttpClient.newRequest("setting/noPasswordPay.do").setParams(params).setCallback(activity.requestHandler).execute();
    }

    @Override
    public void onCancel() {
        activity.onAppResumed();
    }
}
