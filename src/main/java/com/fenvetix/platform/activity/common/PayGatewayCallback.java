package com.fenvetix.platform.activity.common;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.StringIds;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the pay gateway for a "koala://pay" link: opens the cashier at the answer's "Entry"
 * for request code 99 and keeps its "OpenFlag" as the result mode. A failure shows the message and
 * closes the transit screen.
 */
public class PayGatewayCallback extends MtsRequestCallback {

    public final CashierTransitActivity transitActivity;

    public PayGatewayCallback(CashierTransitActivity transitActivity, FragmentActivity activity) {
        super(activity);
        this.transitActivity = transitActivity;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        JSONObject json = response.data;
        if (json.has("OpenFlag")) {
            transitActivity.resultMode = json.optString("OpenFlag");
        }
        String action = "entry:" + json.optString("Entry");
        try {
            // The added keys go into a copy; an answer from outside the app ("ExteranalInvoke") is
            // not an in-app payment.
            JSONObject parameter = new JSONObject(json.toString());
            parameter.put("_BusType", "9");
            parameter.put("_AppInnerPayment", !json.has("ExteranalInvoke"));
            parameter.put("TransName", json.optString("TransName"));
            Bundle data = new Bundle();
            data.putString("action", action);
            data.putString("parameter", parameter.toString());

            Intent intent = new Intent(transitActivity, CommonCashierActivity.class);
            intent.putExtra("BUSINESS_BUNDLE_KEY", data);
            intent.putExtra("BUSINESS_TYPE_KEY", action);
            intent.putExtra("BUSINESS_TITLE_KEY", transitActivity.getString(StringIds.plat_string_cashier_title));
            transitActivity.startActivityForResult(intent, 99);
        } catch (JSONException e) {
            transitActivity.finish();
        }
    }

    @Override
    public void onFailureHook(boolean requestSuccess, MTSResponse mtsResponse, HttpResponse httpResponse, Throwable throwable) {
        String message = requestSuccess ? mtsResponse.message : (throwable == null ? null : throwable.getMessage());
        if (message != null) {
            ToastUtil.show((CharSequence) message);
        }
        transitActivity.finish();
    }
}
