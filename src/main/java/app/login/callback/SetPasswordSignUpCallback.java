/*
 * Records the outcome of the sign-up request and, on success, moves on to setting the password.
 * Success sends an appRegistered event with the channel and mobile. When EventLogger is enabled,
 * it also logs a successful SignUpEvent to Answers. It then calls sendPasswordRequest with the
 * returned LoginToken. Failure logs an unsuccessful SignUpEvent carrying the error message, under
 * the same enabled check.
 */
package app.login.callback;

import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.fenvetix.android.activity.login.SetPasswordActivity;
import com.fenvetix.android.net.MTSResponse;

import app.analytics.Analytics;
import app.analytics2.EventLogger;
import app.config2.AppContext;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;

import java.util.HashMap;
import java.util.Map;

public class SetPasswordSignUpCallback extends MtsRequestCallback {

    private final SetPasswordActivity activity;
    private final String loginName;

    public SetPasswordSignUpCallback(SetPasswordActivity activity,
            FragmentActivity fragmentActivity, String loginName) {
        super(fragmentActivity);
        this.activity = activity;
        this.loginName = loginName;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        Map<String, String> properties = new HashMap<>();
        properties.put("refChannelId",
                AppContext.getInstance().getChannel());
        // The mobile property is the activity's loginName, not the one this callback was built
        // with.
        properties.put("mobile", activity.loginName);
        Analytics.trackEvent("appRegistered", properties);

        EventLogger eventLogger = EventLogger.getInstance();
        SignUpEvent signUpEvent = new SignUpEvent()
                .putSuccess(true)
                .putCustomAttribute("channel",
                        AppContext.getInstance().getChannel());
        if (eventLogger.enabled && signUpEvent != null) {
            Answers.getInstance().logSignUp(signUpEvent);
        }
        // optString gives "" if LoginToken is missing, and that empty token is still passed on.
        String LoginToken = response.data.optString("LoginToken");
        // The first argument comes from the activity and the second from this callback's
        // constructor.
        activity.sendPasswordRequest(activity.loginName, loginName, LoginToken);
    }

    @Override
    public void onFailureHook(boolean isBizError, MTSResponse resp,
            HttpResponse httpResponse, Throwable e) {
        // A business error takes the server's message from resp. Any other failure uses the HTTP
        // status message from httpResponse.
        String errMes = isBizError ? resp.message
                : httpResponse.response.message();
        EventLogger eventLogger = EventLogger.getInstance();
        SignUpEvent signUpEvent = new SignUpEvent().putSuccess(false).putCustomAttribute("errMsg",
                errMes);
        if (eventLogger.enabled && signUpEvent != null) {
            Answers.getInstance().logSignUp(signUpEvent);
        }
    }

}
