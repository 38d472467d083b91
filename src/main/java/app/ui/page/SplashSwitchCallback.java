/*
 * Sets the touch and face login switch from the server reply. On success the "TouchFaceSwitch"
 * value decides it; on any failure the switch is forced off (0).
 */
package app.ui.page;

import com.fenvetix.android.activity.SplashActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

/**
 * 启动切换回调
 */
public class SplashSwitchCallback extends MtsRequestCallback {

    // 所属页面
    public final SplashActivity activity;

    public SplashSwitchCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        // A missing key defaults to "00", which maps to 0. For example, "10" gives 1, and an empty
        // value gives 0.
        String faceSwitch = response.data.optString(
                "TouchFaceSwitch",
                "00"
        );
        // 以 "0" 开头 -> 0，其他 -> 1
        int newSwitch = faceSwitch == null || faceSwitch.length() == 0 ? 0
                : faceSwitch.startsWith("0") ? 0 : 1;
        SplashActivity.setTouchFaceSwitch(activity, newSwitch);
    }

    @Override
    public void onFailureHook(
            boolean bool,
            MTSResponse mtsResponse,
            HttpResponse httpResponse,
            Throwable th) {
        // 有错误的时候设置为关...
        SplashActivity.setTouchFaceSwitch(activity, 0);
    }
}
