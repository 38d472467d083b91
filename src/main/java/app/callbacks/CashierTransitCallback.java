/*
 * Runs when the cashier request completes. On success it copies the response data, adds payment
 * flags, and starts BaseSTActivity for a result from the cashier activity, passing action, title
 * and parameter extras. On failure it shows the error as a toast and finishes that activity. When
 * OpenFlag is present, it is stored in the activity's openMode before anything is launched.
 */
package app.callbacks;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.common.CashierTransitActivity;
import com.fenvetix.android.app.BaseSTActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;
import app.bundle.LauncherManager;
import com.fenvetix.library.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierTransitCallback extends MtsRequestCallback {


    public final CashierTransitActivity cashierActivity;

    public CashierTransitCallback(final CashierTransitActivity cashierActivity, FragmentActivity activity) {
        super(activity);
        this.cashierActivity = cashierActivity;
    }
    
    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        JSONObject json = response.data;
        Bundle bundle = new Bundle();
        // Only the key's presence counts; without it, _AppInnerPayment is true.
        boolean isExternalInvoke = json.has("ExteranalInvoke");
        if (json.has("OpenFlag")) {
            cashierActivity.openMode = json.optString("OpenFlag");
        }
        // For example, an Entry of "pay" yields the action "entry:pay".
        String action = "entry:"
                + json.optString("Entry");
        String jsonString = json.toString();
        try {
            // Parsing the serialized text gives a separate object, so the added keys do not change
            // response.data.
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonObject.put("_BusType", "9");
            jsonObject.put("_AppInnerPayment", !isExternalInvoke);
            jsonObject.put("TransName", json.optString("TransName"));
            Bundle launcherBundle = LauncherManager
                    .jsonToBundle(jsonObject);
            bundle.putBundle("parameter", launcherBundle);
            bundle.putString("action", action);
            bundle.putString("title", cashierActivity.getString(
                    R.string.plat_string_cashier_title));

            Intent stIntent = new Intent(CashierTransitActivity.getContext(cashierActivity),
                    BaseSTActivity.class);
            stIntent.putExtras(bundle);
            // Request code 99 lets the cashier activity recognise the result of this launch.
            cashierActivity.startActivityForResult(stIntent, 99);

        } catch (JSONException e) {

        }
    }


    @Override
    public void onFailureHook(boolean requestSuccess, MTSResponse mtsResponse,
                              HttpResponse httpResponse, Throwable throwable) {
        // A business failure shows the MTS message; a transport failure shows the HTTP response's
        // message.
        String showMessage = requestSuccess ? mtsResponse.message : httpResponse.response.message();
        CashierTransitActivity.getHostContext(cashierActivity);
        ToastUtil.show((CharSequence) showMessage);
        cashierActivity.finish();
    }
}
