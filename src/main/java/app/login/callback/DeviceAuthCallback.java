/*
 * Runs after the SMS code request from the activity-hosted device verification dialog succeeds. It
 * logs a page-trace event and opens DeviceAuthActivity with the login name, using request code
 * 7777, which LoginGuide.handleActivityResult turns into onLoginComplete on RESULT_OK.
 */
package app.login.callback;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.analytics.Analytics;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;

import com.fenvetix.android.activity.login.DeviceAuthActivity;
import com.fenvetix.android.net.MTSResponse;

public class DeviceAuthCallback extends MtsRequestCallback {
    /**
     * Supplies both the activity that starts the next screen and the login name passed to it.
     */
    public final DeviceVerifyDialogListener listener;

    public DeviceAuthCallback(DeviceVerifyDialogListener listener, FragmentActivity activity) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public void onResponseHook(MTSResponse result, HttpResponse response) {
        Analytics.trackLabeledEvent("pageTrace", "Login-8", "");

        Intent intent = new Intent(listener.activity,DeviceAuthActivity.class);
        intent.putExtra("login_name", listener.loginName);
        listener.activity.startActivityForResult(intent, 7777);
    }
}
