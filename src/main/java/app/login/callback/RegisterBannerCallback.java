/*
 * Loads the register screen's top and bottom banner images from the URLs under registerTop and
 * registerBottom in a config response's ConfigValue object. Glide loads them with drawable
 * fallbacks during loading and on error.
 */
package app.login.callback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.login.RegisterActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置文件回调
 *
 */
public class RegisterBannerCallback extends MtsRequestCallback {

    private final RegisterActivity activity;

    public RegisterBannerCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        JSONObject bannerJSONObj = response.data.optJSONObject("ConfigValue");
        // A reply without ConfigValue leaves both images as they are.
        if (bannerJSONObj == null) {
            return;
        }
        try {
            // If either key is missing, getString throws a JSONException. The exception is only
            // logged, so neither image loads.
            String topUrl = bannerJSONObj.getString("registerTop");
            String bottomUrl = bannerJSONObj.getString("registerBottom");

            //Activity已退出
            if (activity.isDestroyed()) {
                return;
            }
            ((RequestBuilder<?>) ((RequestBuilder<?>) Glide.with(activity).load(topUrl).placeholder(R.drawable.login_logo)).error(R.drawable.login_logo))
                    .into(activity.topImage);

            ((RequestBuilder<?>) ((RequestBuilder<?>) Glide.with(activity).load(bottomUrl).placeholder(R.drawable.bottom_img)).error(R.drawable.bottom_img))
                    .into(activity.bottomImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Empty override, so failures are not acted on here.
     */
    @Override
    public void onFailureHook(boolean isBizError, MTSResponse resp, HttpResponse httpResponse, Throwable e) {
    }

}
