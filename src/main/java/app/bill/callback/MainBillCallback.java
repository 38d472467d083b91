/*
 * Routes the user by the ResultList of a successful bill response. With no results it opens mail
 * input; otherwise it opens the detail screen for the first bill.
 */
package app.bill.callback;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.business.zhangdanguanli.CreditCardBill;
import com.fenvetix.android.activity.business.zhangdanguanli.ZDGLMainActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainBillCallback extends MtsRequestCallback {
    public final ZDGLMainActivity activity;

    public MainBillCallback(ZDGLMainActivity activity, FragmentActivity fa) {
        super(fa);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {
        JSONArray resultList = mtsResponse.body.optJSONArray("ResultList");
        // A missing or empty result list sends the user to mail input, tagged as an empty mail list.
        if (resultList == null || resultList.length() <= 0) {
            ZDGLMainActivity.accessOpenInputMailWithAction(activity, "com.ZDGL.maillist.empty");
            return;
        }
        // Only the first result is used; when that entry is not a JSON object, nothing happens.
        JSONObject json = resultList.optJSONObject(0);
        if (json != null) {
            // The bill is parsed from the entry's JSON text.
            CreditCardBill bill = new CreditCardBill(json.toString());
            ZDGLMainActivity.accessStartBillDetail(activity, bill, "");
        }
    }
}
