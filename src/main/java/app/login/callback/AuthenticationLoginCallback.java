/*
 * Handles the verification-code check on the authentication login screen. A Result of 1 logs a
 * page trace and opens SetPasswordActivity with the login name, the server's CurrentTime and type
 * 55. Any other Result shows the invalid-code toast.
 */
package app.login.callback;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.login.AuthenticationLoginActivity;
import com.fenvetix.android.activity.login.SetPasswordActivity;
import com.fenvetix.android.net.MTSResponse;

import app.analytics.Analytics;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;
import com.fenvetix.library.util.ToastUtil;

import org.json.JSONObject;

public class AuthenticationLoginCallback extends MtsRequestCallback {

    private final AuthenticationLoginActivity activity;

    public AuthenticationLoginCallback(AuthenticationLoginActivity activity, FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        JSONObject JSONObject = response.data;
        // optInt returns 0 when Result is missing, so a reply without it takes the error branch.
        int result = JSONObject.optInt("Result");
        String time = JSONObject.optString("CurrentTime");
        if (result == 1) {
            Analytics.trackLabeledEvent("pageTrace","Login-6","");
            Intent intent = new Intent(activity, SetPasswordActivity.class);
            intent.putExtra("login_name", activity.loginName);
            // CurrentTime is passed on as a string; it is "" if the response lacks it.
            intent.putExtra("CurrentTime", time);
            intent.putExtra("type", 55);
            activity.startActivity(intent);
        } else {
            //验证码错误
            ToastUtil.showToast(R.string.plat_authentication_verify_invalid);
        }
    }
}
