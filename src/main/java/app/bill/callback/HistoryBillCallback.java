/*
 * Passes the ShoppingSheet array of a successful history response to the history screen, together
 * with the month given when this callback was built.
 */
package app.bill.callback;

import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.fenvetix.android.activity.business.zhangdanguanli.ZDGLHistoryBillActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

import org.json.JSONArray;
import org.json.JSONException;

public class HistoryBillCallback extends MtsRequestCallback {

    public final ZDGLHistoryBillActivity activity;
    /**
     * Fixed when the request is made, so each response is handed on with its own request's month.
     */
    public final int month;

    public HistoryBillCallback(ZDGLHistoryBillActivity activity, FragmentActivity fa, int month) {
        super(fa);
        this.activity = activity;
        this.month = month;
    }

    @Override
    public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {
        try {
            JSONArray jsonArray = mtsResponse.body.getJSONArray("ShoppingSheet");
            ZDGLHistoryBillActivity.onRecordsLoaded(activity, jsonArray, month);
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

}
