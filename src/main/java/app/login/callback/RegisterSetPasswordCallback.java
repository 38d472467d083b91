/*
 * Runs after the register screen's code check succeeds. It logs a page trace, stops the code
 * countdown and opens SetPasswordActivity with the login name, type 555 and the accumulated
 * agreements, expecting a result under request code 666.
 */
package app.login.callback;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.login.RegisterActivity;
import com.fenvetix.android.activity.login.SetPasswordActivity;
import com.fenvetix.android.net.MTSResponse;

import app.analytics.Analytics;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;

public class RegisterSetPasswordCallback extends MtsRequestCallback {

    private final RegisterActivity activity;
    private final String loginName;

    public RegisterSetPasswordCallback(RegisterActivity activity, FragmentActivity fragmentActivity, String loginName) {
        super(fragmentActivity);
        this.activity = activity;
        this.loginName = loginName;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        Analytics.trackLabeledEvent("pageTrace","Login-3","");
        activity.sendCodeButton.stopCountDown();
        Bundle mBundle = new Bundle();
        // The agreements list travels as a Serializable extra under "agres". AgreementItem
        // implements Serializable, so each entry can be written into the bundle.
        mBundle.putSerializable("agres", activity.agreements);
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("login_name", loginName);
        intent.putExtras(mBundle);
        intent.putExtra("type", 555);
        activity.startActivityForResult(intent, 666);
    }


}
