/*
 * Forwards a successful bill analysis body to the analysis screen through its static
 * dispatchMessage method. The superclass is built with its no-argument constructor.
 */
package app.bill.callback;

import com.fenvetix.android.activity.business.zhangdanguanli.ZDGLBillAnalyzeActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

public class BillAnalyzeCallback extends MtsRequestCallback {

    public final ZDGLBillAnalyzeActivity activity;

    public BillAnalyzeCallback(ZDGLBillAnalyzeActivity activity) {
        this.activity = activity;
    }

    @Override public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {
        ZDGLBillAnalyzeActivity.dispatchMessage(activity, mtsResponse.body);
    }

}
