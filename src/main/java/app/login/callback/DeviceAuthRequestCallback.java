/*
 * Once its own request succeeds, it issues a second request to common/deviceAuth.do carrying the
 * device ID, the login name under the SMSCode key and the device name. The outcome of that request
 * goes to the callback passed in. The first response's data is not read; it only triggers the
 * follow-up request.
 */
package app.login.callback;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.login.DeviceAuthActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.http.RequestParams;
import app.net.MtsRequestCallback;
import app.tools.generated.outline.OutlineSupport;
import core.common.util.helper.CommonHelper;
import com.fenvetix.library.util.ToastUtil;

import java.util.Map;

/**
 * 设备认证请求回调
 *
 */
public class DeviceAuthRequestCallback extends MtsRequestCallback {

    private final DeviceAuthActivity activity;
    /**
     * Receives the response of the deviceAuth.do request, not the response of the request this
     * object answers.
     */
    private final MtsRequestCallback callback;
    private final String loginName;

    public DeviceAuthRequestCallback(DeviceAuthActivity activity,
            FragmentActivity fragmentActivity, String loginName,
            MtsRequestCallback callback) {
        super(fragmentActivity);
        this.activity = activity;
        this.loginName = loginName;
        this.callback = callback;
    }

    @Override
    public void onResponseHook(MTSResponse response,
            HttpResponse httpResponse) {
        String deviceId = ToastUtil.getDeviceId(activity);
        String smsCode = loginName;
        String deviceName = ToastUtil.getDeviceName();
        RequestParams params = OutlineSupport.buildParams((Map) null, "DeviceId", deviceId, "SMSCode", smsCode);
        CommonHelper.buildRequest(params, "DeviceName", deviceName, "common/deviceAuth.do", params)
                .setCallback(callback).execute();
    }

}
