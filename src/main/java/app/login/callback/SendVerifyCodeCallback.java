/*
 * Starts the device-auth screen's countdown once the verification code is sent. Through getTitle,
 * it supplies the send-code string resource as this request's title.
 */
package app.login.callback;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.login.DeviceAuthActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

/**
 * 发送验证码回调
 *
 */
@SuppressWarnings("all")
public class SendVerifyCodeCallback extends MtsRequestCallback {

    private final DeviceAuthActivity activity;

    public SendVerifyCodeCallback(DeviceAuthActivity activity,
            FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        activity.countDownButton.startCountDown();
    }

    @Override
    public String getTitle() {
        // The string is resolved through the activity on each call.
        return activity.getString(R.string.plat_send_message_verifycode);
    }
}
