/*
 * Finishes device authentication after a successful reply. It stops the resend countdown, marks
 * the session's user as device-authenticated and saves that through updateUserInfo. It then closes
 * the screen with RESULT_OK so the caller can tell the step succeeded.
 */
package app.login.callback;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.login.DeviceAuthActivity;
import com.fenvetix.android.net.MTSResponse;

import app.user.UserInfo;
import app.config2.AppManager;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;

/**
 * 设备认证回调
 *
 */
@SuppressWarnings("all")
public class DeviceAuthSuccessCallback extends MtsRequestCallback {

    private final DeviceAuthActivity activity;

    public DeviceAuthSuccessCallback(DeviceAuthActivity activity,
            FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {

        activity.countDownButton.stopCountDown();

        UserInfo userInfo = AppManager.getInstance().userSession.userInfo;

        userInfo.deviceFlag = true;
        // The flag is set on the session's own userInfo object before that object is passed back
        // to updateUserInfo.
        AppManager.getInstance().userSession.updateUserInfo(userInfo);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();

    }

}
