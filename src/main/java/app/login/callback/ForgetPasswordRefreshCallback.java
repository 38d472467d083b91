/*
 * Starts the forgotten-password screen's send-message countdown once the request succeeds; the
 * response content is not read.
 */
package app.login.callback;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.login.ForgetPasswordActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

public class ForgetPasswordRefreshCallback extends MtsRequestCallback {

    private final ForgetPasswordActivity activity;

    public ForgetPasswordRefreshCallback(ForgetPasswordActivity activity, FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        activity.sendMessageButton.startCountDown();
    }

}
