package app.settings.safety;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.fenvetix.android.activity.setting.safe.SafetyActivity;
import com.fenvetix.android.net.MTSResponse;

import app.config2.AppContext;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SafetyLwxCallback extends MtsRequestCallback {
    public final SafetyActivity activity;
    public final View view;

    public SafetyLwxCallback(SafetyActivity activity, View view) {
        // No host activity is passed to the base class, unlike the callbacks built with a
        // FragmentActivity.
        super();
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onResponseHook(MTSResponse mtsResponse, HttpResponse rawResponse) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().context);
        try {
            JSONObject jsonObject = mtsResponse.data;
            // 配置参数
            activity.unregisterParam = jsonObject.getString("ConfigValue");
            if(activity.unregisterParam !=null) {
                if (activity.unregisterParam.startsWith("lwx://")) {
                    view.setVisibility(View.VISIBLE);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
