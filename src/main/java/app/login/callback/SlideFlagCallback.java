/*
 * Reads from the response's SlideFlag field whether the forgotten-password screen must ask for an
 * image token, and stores the answer in activity.imgTokenRequired.
 */
package app.login.callback;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.login.ForgetPasswordActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

/**
 * 是否滑动验证回调
 *
 */
public class SlideFlagCallback extends MtsRequestCallback {

    private final ForgetPasswordActivity activity;

    public SlideFlagCallback(ForgetPasswordActivity activity,
            FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse response,
            HttpResponse httpResponse) {
        String slideFlag = response.data
                .optString("SlideFlag", "0");
        // Any value other than "0" or an empty string turns the check on. "1" gives true, while
        // "0", "" or a missing field (which defaults to "0") gives false.
        if (!TextUtils.isEmpty(slideFlag)
                && !"0".equals(slideFlag)) {
            activity.imgTokenRequired = true;
        } else {
            activity.imgTokenRequired = false;
        }
    }

}
