/*
 * Process-wide holder that fetches the NewPaymentCodeList configuration from
 * common/queryConfigParameter.do. The response hook keeps the returned list as a JSON string in
 * preferences under lklPaymentCodeList and resets the in-memory paymentCodeList field.
 */
package app.agreement;

import app.config2.AppManager;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.net.MtsRequestCallback;
import app.util2.StringUtils2;
import app.http.HttpClient;
import app.util2.PreferencesUtils;

import com.fenvetix.android.net.MTSResponse;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentCodeConfig {
    public JSONArray paymentCodeList;
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    public volatile static PaymentCodeConfig instance;

    public static PaymentCodeConfig getInstance() {
        if(instance == null) {
            synchronized (PaymentCodeConfig.class) {
                if(instance == null) {
                    instance = new PaymentCodeConfig();
                }
            }
        }
        return instance;
    }

    public void fetchPaymentCodeList() {
        RequestParams parameter = StringUtils2.buildParams((Map) null, "ConfigKey", "NewPaymentCodeList");
        HttpClient.newRequest("common/queryConfigParameter.do")
                .setParams(parameter)
                .setCallback(new MtsRequestCallback() {
                    @Override
                    public boolean isShowDialog() {
                        return false;
                    }

                    @Override
                    public boolean isRetryEnabled() {
                        return false;
                    }

                    @Override
                    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
                        try {
                            // If ConfigValue is absent, infoJson is null and the resulting
                            // exception is caught, leaving the stored list untouched; a missing
                            // list array also leaves it as it was.
                            JSONObject infoJson = response.b.optJSONObject("ConfigValue");
                            JSONArray tmp = infoJson.optJSONArray("list");
                            if(tmp != null) {
                                PreferencesUtils.put(AppManager.getInstance().getContext(), "lklPaymentCodeList", tmp.toString());
                                paymentCodeList = null;
                            }
                        } catch (Exception e) {

                        }
                    }
                })
                .send();
    }
}
