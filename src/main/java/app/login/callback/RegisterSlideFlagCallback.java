/*
 * Reads the register screen's slide-verification flag from the reply and records on the activity
 * whether an image code is required.
 */
package app.login.callback;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.login.RegisterActivity;
import com.fenvetix.android.net.MTSResponse;

import app.net.MtsRequestCallback;
import app.http.HttpResponse;

/**
 * 获取滑动验证标志的回调。
 */
public class RegisterSlideFlagCallback extends MtsRequestCallback {

    public final RegisterActivity activity;

    public RegisterSlideFlagCallback(RegisterActivity activity, FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        // 滑动模块验证
        String slideFlag = response.body.optString("SlideFlag", "0");
        if (!TextUtils.isEmpty(slideFlag) && !"0".equals(slideFlag)) {
            activity.imageCodeRequired = true;
        } else {
            activity.imageCodeRequired = false;
        }
    }
}
