/*
 * Fetches upgrade info for the main bundle. run() POSTs the configured common parameters plus MKey
 * and UpgradeFile to the listener config's URL, with this object as the HTTP callback. Success
 * hands _ReturnData.UpgradeInfoList to BundleUrlConfig. Failure hands it null and logs a
 * BundleUpgradeErr analytics event. onFinish then runs the supplied callback, if one is set.
 */
package app.bundle.upgrade2;

import android.os.Build;

import app.account.AccountUtils;
import app.analytics.Analytics;
import com.fenvetix.library.util.ToastUtil;
import app.config2.AppManager;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.http.RequestState;
import app.http.callback.RequestCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.fenvetix.foundation.util.StringUtils;

/**
 * 获取升级包信息
 */
public class UpgradeInfoRequest extends RequestCallback implements Runnable {

    /**
     * Continuation run from onFinish; null skips it.
     */
    public Runnable callback;

    public UpgradeInfoRequest(Runnable callback){
        this.callback  = callback;
    }

    @Override
    public void onSuccess(Object result, HttpResponse response) {
        ResponseData responseData = (ResponseData) result;
        JSONObject returnDataObj = responseData.json.optJSONObject("_ReturnData");
        // Missing _ReturnData or UpgradeInfoList yields null, the same value onFailure passes.
        JSONObject config = returnDataObj != null ? returnDataObj.optJSONObject("UpgradeInfoList") : null;
        BundleUrlConfig.getInstance().initUrlConfig(config);
    }

    @Override
    public void onFinish(HttpResponse response) {
        if(callback != null){
            callback.run();
        }
    }

    /**
     * If the main bundle or listener config is missing, or any step throws, this falls back to a
     * request with null common params. The POST then still goes out, without MKey or UpgradeFile.
     */
    public final RequestParams buildRequestParams() {
        RequestParams requestParams;
        try {

            Bundle2 bundle = UpgradeConfigStore.getInstance().getMainBundle();
            RequestConfig config = UpgradeConfigStore.getInstance().getListener();

            requestParams = new RequestParams(config.requestCommonParams);
            // 无 MKey 或需要初始化地址配置时传 "new"
            if(StringUtils.isEmpty(bundle.getMKey()) || BundleUrlConfig.getInstance().needInitUrl){
                requestParams.putString("MKey", "new");
            } else {
                requestParams.putString("MKey", bundle.getMKey());
            }
            // bundle 文件地址
            requestParams.putString("UpgradeFile", bundle.targetDirectory.concat(File.separator).concat(bundle.fileName));
        } catch (Exception e) {
            requestParams = new RequestParams((Map<String, String>) null);
        }
        return requestParams;
    }

    @Override
    public void run() {
        // Returns quietly when there is no listener config or URL; nothing is enqueued, so
        // onFinish and the callback never run in that case.
        RequestConfig config = UpgradeConfigStore.getInstance().getListener();
        if(config == null){
            return;
        }
        String serverAddr = config.requestUrl;
        if(StringUtils.isEmpty(serverAddr)){
            return;
        }
        try {
            HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder();
            builder.requestBuilder.url(serverAddr);
            builder.params = buildRequestParams();
            builder.method = "POST";
            builder.callback = this;
            builder.threadMode = RequestState.SENDING;
            HttpRequest req = builder.build();
            req.enqueue();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onFailure(HttpResponse response, Throwable error) {
        BundleUrlConfig.getInstance().initUrlConfig(null);
        Map<String,String> map = new HashMap<>();
        map.put("label","getUpgradeInfoError");
        map.put("desc","bundle更新配置借口失败");
        map.put("error","commonUpgradeInfo.do Failed");
        // Reads the response and error.getMessage(), so both must be non-null.
        map.put("errDetail","responseMsg:"+response.response.message()+",responseCode:"+response.response.code());
        map.put("errException",error.getMessage());
        // Tags the app version name after "-M" and the sub-version after "S".
        map.put("errAppVersion","commonUpgradeInfo.do Failed" + "-M" + ToastUtil.getVersionName(AppManager.getInstance().getContext()) + "S"+AccountUtils.getSubVersion());
        map.put("errOSVersion","commonUpgradeInfo.do Failed" +"-"+Build.VERSION.RELEASE);
        map.put("errPhoneVersion","commonUpgradeInfo.do Failed" +"-"+Build.MODEL);
        Analytics.trackEvent("BundleUpgradeErr",map);
    }

}
