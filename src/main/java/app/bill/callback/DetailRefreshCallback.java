/*
 * On a successful response, tells the bill detail screen through its static onBillRemoved method;
 * the response body is not read.
 */
package app.bill.callback;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.business.zhangdanguanli.ZDGLDetailActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

public class DetailRefreshCallback extends MtsRequestCallback {

    public final ZDGLDetailActivity activity;

    public DetailRefreshCallback(ZDGLDetailActivity activity, FragmentActivity fa) {
        super(fa);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {
        ZDGLDetailActivity.onBillRemoved(activity);
    }

}
