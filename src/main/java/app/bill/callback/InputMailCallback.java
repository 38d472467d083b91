/*
 * After a successful mail input request, asks the input screen to query the mail status with the
 * email key it holds.
 */
package app.bill.callback;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.business.zhangdanguanli.ZDGLInputMailActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

public class InputMailCallback extends MtsRequestCallback {

    public final ZDGLInputMailActivity activity;

    public InputMailCallback(ZDGLInputMailActivity activity, FragmentActivity fa) {
        super(fa);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {
        // emailKey is read when the response arrives, so any change made meanwhile on the screen
        // is what gets queried.
        activity.queryMailStatus(activity.emailKey);
    }
}
