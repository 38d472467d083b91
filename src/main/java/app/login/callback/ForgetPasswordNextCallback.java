/*
 * Moves the forgotten-password flow on after the server accepts the entered details. If the
 * session's user has authFlag set, the login name goes to AuthenticationLoginActivity. Otherwise a
 * page trace is logged and SetPasswordActivity opens with type 55, expecting a result under
 * request code 888. On failure, the send-message countdown is stopped.
 */
package app.login.callback;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.login.AuthenticationLoginActivity;
import com.fenvetix.android.activity.login.ForgetPasswordActivity;
import com.fenvetix.android.activity.login.SetPasswordActivity;
import com.fenvetix.android.net.MTSResponse;

import app.analytics.Analytics;
import app.config2.AppManager;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;

public class ForgetPasswordNextCallback extends MtsRequestCallback {

    private final ForgetPasswordActivity activity;
    private final String loginName;

    public ForgetPasswordNextCallback(ForgetPasswordActivity activity, FragmentActivity fragmentActivity, String loginName) {
        super(fragmentActivity);
        this.activity = activity;
        this.loginName = loginName;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        // authFlag is read from the shared user session, not from this response.
        if (AppManager.getInstance().userSession.userInfo.authFlag) {
            Intent intent = new Intent(activity, AuthenticationLoginActivity.class);
            intent.putExtra("login_name", loginName);
            activity.startActivity(intent);
        } else {
            Analytics.trackLabeledEvent("pageTrace","Login-6","");
            Intent intent = new Intent(activity, SetPasswordActivity.class);
            intent.putExtra("login_name", loginName);
            intent.putExtra("type", 55);
            activity.startActivityForResult(intent, 888);
        }
    }

    @Override
    public void onFailureHook(boolean isBizError, MTSResponse resp, HttpResponse httpResponse, Throwable e) {
        // Runs for every failure, business or transport, because isBizError is not checked.
        activity.sendMessageButton.stopCountDown();
    }
}
