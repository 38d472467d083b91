package com.fenvetix.weex.module;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.fenvetix.android.net.MTSResponse;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import app.bill.util.AppUtils;
import app.config2.AppContext;
import app.net.MtsRequestCallback;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.core.AppConfig;
import app.http.HttpClient;
import app.support.collection.util.MapUtils;
import com.google.gson.Gson;
import com.taobao.weex.annotation.JSMethod;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LWXHttpModule extends WXModule {

    public SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().context);

    private RequestParams extractRequestparams(HashMap<String, Object> options) {
        Map<String, Object> body = (Map<String, Object>) options.get("body");
        RequestParams params = new RequestParams((Map<String, String>) null);
        if (body != null && !body.isEmpty()) {
            for (String key : body.keySet()) {
                Object value = body.get(key);
                if (value instanceof com.alibaba.fastjson.JSONArray) {
                    com.alibaba.fastjson.JSONArray arrayValue = (com.alibaba.fastjson.JSONArray) value;
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(arrayValue.toJSONString());
                        params.putValue(key, jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (value instanceof com.alibaba.fastjson.JSONObject) {
                    JSONObject jsonObject = null;
                    com.alibaba.fastjson.JSONObject objectValue = (com.alibaba.fastjson.JSONObject) value;
                    try {
                        jsonObject = new JSONObject(objectValue.toJSONString());
                        params.putValue(key, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    params.putValue(key, value);
                }
            }

        }

        if (options.containsKey("files")) {
            Map<String, String> files = (Map<String, String>) options.get("files");
            for (String s : files.keySet()) {
                String pathname = files.get(s);
                File file = new File(pathname);
                try {
                    byte[] data = AppUtils.readFileBytes(file);
                    params.putStream(s, new ByteArrayInputStream(data), pathname.substring(pathname.lastIndexOf("/") + 1));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    @JSMethod()
    public void fetch(HashMap<String, Object> options, final JSCallback callback) {

        String url = (String) options.get("url");
        String loadingMsg = (String) options.get("loadingMsg");
        String method = "get".equals((String) options.get("method")) ? "GET" : "POST";
        HttpRequestCallback httpRequestCallback = new HttpRequestCallback(callback, loadingMsg);
        if (options.containsKey("closeFailToast")) {
            httpRequestCallback.closeFailToast = (boolean) options.get("closeFailToast");
        }
        HttpClient.request(url).method(method).params(extractRequestparams(options)).callback(httpRequestCallback).execute();
    }

    @JSMethod()
    public void getHtml(HashMap<String, Object> map, final JSCallback callback) {
        final String url = (String) map.get("url");
        final Map<String, Object> result = new HashMap<>();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.build();
        Request.Builder requestbuilders = new Request.Builder();
        requestbuilders.url(url);
        Request request = requestbuilders.build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                result.put("result", "error");
                result.put("code", "-999");
                callback.invoke(result);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String html = response.body().string();
                    result.put("result", "success");
                    result.put("code", "200");
                    result.put("data", html);
                    callback.invoke(result);
                } else {
                    result.put("result", "error");
                    result.put("code", response.code());
                    response.close();
                    callback.invoke(result);
                }
            }
        });
    }

    @JSMethod(uiThread = false)
    public Map<String, Object> getItem(HashMap<String, Object> options) {
        String key = (String) options.get("key");
        Map<String, Object> result = new HashMap<>();
        if (key.equals("iswxSpecial")) {
            result.put("data", sp.getBoolean(key, false));
        } else {
            Object stored = sp.getAll().get(key);
            result.put("data", stored != null ? stored : "defvalue");
        }
        result.put("result", "success");
        return result;
    }

    public class HttpRequestCallback extends MtsRequestCallback {

        public JSCallback callback;
        public boolean closeFailToast = false;
        public String loadingMsg;

        public HttpRequestCallback(JSCallback callback, String loadingMsg) {
            this.callback = callback;
            this.loadingMsg = loadingMsg;
        }

        @Override
        public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
            Map<String, Object> map = MapUtils.mapOf("result", "success");
            map.put("code", response.code);
            map.put("data", new Gson().fromJson(response.data.toString(), HashMap.class));
            callback.invoke(map);
        }

        @Override
        public void onFailureHook(boolean httpFailed, MTSResponse response, HttpResponse httpResponse, Throwable e) {
            Map<String, Object> stringObjectHashMap = new HashMap<>();

            String code, message;
            if (response == null) {
                code = String.valueOf(httpResponse.response.code());
                message = httpResponse.response.message();
            } else {
                code = response.code;
                message = response.message;
            }

            stringObjectHashMap.put("result", "error");
            stringObjectHashMap.put("code", code);
            stringObjectHashMap.put("message", message);
            callback.invoke(stringObjectHashMap);
        }

        @Override
        public WeakReference<FragmentActivity> getActivityRef() {
            return new WeakReference<>((FragmentActivity) mWXSDKInstance.getContext());
        }

        @Override
        public boolean isRetryEnabled() {
            return !closeFailToast;
        }

        @Override
        public String getTitle() {
            return loadingMsg;
        }

        @Override
        public boolean isShowDialog() {
            return loadingMsg != null;
        }
    }

    @JSMethod(uiThread = false)
    public void setItem(HashMap<String, Object> options) {
        String key = (String) options.get("key");
        Object value = options.get("value");
        if (value instanceof String) {
            sp.edit().putString(key, (String) value).apply();
        } else if (value instanceof Boolean) {
            sp.edit().putBoolean(key, (boolean) value).apply();
        } else if (value instanceof Integer) {
            sp.edit().putInt(key, (int) value).apply();
        }
    }

    @JSMethod(uiThread = false)
    public String getBaseUrl() {
        return AppConfig.getUrl();
    }
}
