/*
 * Fragment-hosted counterpart of DeviceAuthCallback. Once the SMS code request succeeds, it logs
 * the same page-trace event and opens DeviceAuthActivity with the login name, using request code
 * 7777. LoginGuide.handleActivityResult then completes the login on RESULT_OK.
 */
package app.login.callback;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.analytics.Analytics;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;

import com.fenvetix.android.activity.login.DeviceAuthActivity;
import com.fenvetix.android.net.MTSResponse;

public class FragmentDeviceAuthCallback extends MtsRequestCallback {
    public final FragmentDeviceVerifyListener listener;

    public FragmentDeviceAuthCallback(FragmentDeviceVerifyListener listener, FragmentActivity activity) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public void onResponseHook(MTSResponse result, HttpResponse response) {
        Analytics.trackLabeledEvent("pageTrace", "Login-8", "");

        Intent intent = new Intent(listener.fragment.getContext(),DeviceAuthActivity.class);
        intent.putExtra("login_name", listener.loginName);
        // Starting from the fragment rather than its activity sends the 7777 result to the
        // fragment's own onActivityResult.
        listener.fragment.startActivityForResult(intent, 7777);
    }
}
