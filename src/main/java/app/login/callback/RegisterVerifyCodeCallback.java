/*
 * When the register screen's verification-code request replies, starts the countdown on the
 * send-code button; the request's title is the send-verification-code message.
 */
package app.login.callback;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.login.RegisterActivity;
import com.fenvetix.android.net.MTSResponse;

import app.net.MtsRequestCallback;
import app.http.HttpResponse;

/**
 * 注册页面验证码回调。
 */
public class RegisterVerifyCodeCallback extends MtsRequestCallback {

    public final RegisterActivity activity;

    public RegisterVerifyCodeCallback(RegisterActivity activity, FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        // Nothing from the body is read; the reply's arrival alone starts the countdown.
        activity.sendCodeButton.startCountDown();
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.plat_send_message_verifycode);
    }
}
