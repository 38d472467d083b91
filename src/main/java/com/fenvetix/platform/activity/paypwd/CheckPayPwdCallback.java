package com.fenvetix.platform.activity.paypwd;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.paypwd.PayPwdSetActivity;
import com.fenvetix.platform.http.ShareCallback;

import org.json.JSONObject;

/**
 * The answer to setting/checkPayPwd.do. A right password opens the set-up screen with it as
 * "oldPassword" and closes the check screen; either way the typed digits are cleared.
 */
public class CheckPayPwdCallback extends ShareCallback {

    private final PayPwdChangeActivity activity;

    public CheckPayPwdCallback(PayPwdChangeActivity activity, FragmentActivity context) {
        super(context, null);
        this.activity = activity;
    }

    @Override
    public void onSucceed(JSONObject data) {
        // Read before clear(), which empties the stored digits.
        String oldPassword = activity.payPwdInput.getPayPassword().trim();
        activity.payPwdInput.clear();
        Intent intent = new Intent(activity, PayPwdSetActivity.class);
        intent.putExtra("oldPassword", oldPassword);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onFailed() {
        activity.payPwdInput.clear();
    }
}
