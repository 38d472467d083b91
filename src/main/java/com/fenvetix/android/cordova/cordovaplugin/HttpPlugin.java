/*
 * Bridges JavaScript HTTP calls to HttpClient. A "request" builds an HttpClient from an options
 * object and a params object, attaches any listed local files, registers the client in the
 * requests map under its queueIndex and starts it. "cancel" looks the client up by that same
 * index. Each request gets its own RequestCallback, which removes the map entry when the request
 * finishes, fails or is cancelled. The callback also shows toasts or forces logout on errors, and
 * replies to JavaScript with a JSON envelope built by buildResult. onDestroy cancels every client
 * still in the map.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaArgs;
import com.fenvetix.platform.core.cordova.CordovaInterface;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.platform.core.cordova.PluginResult;

import app.account.AccountUtils;
import app.bill.util.AppUtils;
import app.core.AppConfig;
import app.errors.AppException;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.net.DeviceParams;
import app.net.MtsRequestCallback;
import app.util2.StringUtils2;
import net.sydalor.errors.ResponseFailureException;
import net.sydalor.errors.ResponseParseException;
import com.fenvetix.library.util.ToastUtil;
import app.http.HttpClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络访问插件
 */

public class HttpPlugin extends CordovaPlugin {
    /**
     * Keyed by the queueIndex string from the request options. A second request with the same
     * index replaces the first, so "cancel" then reaches only the newer one.
     */
    public final Map<String, HttpClient> requests = new ConcurrentHashMap<>();

    /**
     * http请求
     */
    @Override
    public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        if ("request".equals(action)) {
            // JS传递过来的参数
            JSONObject options = args.optJSONObject(0);
            JSONObject params = args.optJSONObject(1);
            // Argument 1 may be a JSON object or a string holding JSON; anything that cannot be
            // parsed becomes empty params.
            if (params == null) {
                // 兼容非json数据格式，转化为json格式
                try {
                    params = new JSONObject(args.optString(1));
                } catch (JSONException ex) {
                    params = new JSONObject();
                }
            }

            // 从前端解析数据
            String url = options.optString("url");
            String httpMethod = options.optString("method");
            HttpClient httpClient = HttpClient.create(url).setMethod(httpMethod);
            // Starts with no values; file streams and params are added below.
            RequestParams requestParams = new RequestParams((Map) null);

            JSONObject files = options.optJSONObject("files");
            // Each entry maps a form field name to a local file path. The file is read fully into
            // memory and sent under its last path segment, e.g. "/data/x/photo.jpg" is sent as
            // "photo.jpg". Any read error returns an ERROR result, and the request is never
            // started.
            if (files != null) {
                try {
                    Iterator<String> streamParamskey = files.keys();
                    while (streamParamskey.hasNext()) {
                        String key = streamParamskey.next();
                        String value = files.optString(key);
                        byte[] bytes = AppUtils.readFileBytes(new File(value));
                        requestParams.putStream(key, new ByteArrayInputStream(bytes), value.substring(value.lastIndexOf("/") + 1));
                    }
                } catch (Exception e) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, String.valueOf(e.getMessage())));
                    return true;
                }
            }
            // 解析JS请求参数
            Iterator<String> stringParams = params.keys();
            while (stringParams.hasNext()) {
                String key = stringParams.next();
                requestParams.putValue(key, params.opt(key));
            }

            final RequestCallback mq = new RequestCallback(options, params, callbackContext);
            HttpClient httpRequest = httpClient.setParams(requestParams).setCallback(mq);
            // Registered before start so that "cancel" can find the client as soon as it runs. A
            // missing queueIndex is stored under "", which "cancel" never looks up because it
            // requires a non-empty index.
            String queueIndex = options.optString("queueIndex");
            requests.put(queueIndex, httpRequest);
            httpRequest.start();
            return true;
        }
        if ("cancel".equals(action)) {
            String options = args.optString(0);
            // The first argument is the queueIndex used when the request was made. Unknown indices
            // are ignored, and the action still returns true.
            if (StringUtils2.isNotEmpty(options)) {
                HttpClient hc = requests.get(options);
                if (null != hc) {
                    hc.cancel();
                }
            }
            return true;
        }
        if ("getGlobalParam".equals(action)) {
            List<Pair<String, String>> params = new DeviceParams(null).toPairs();
            // An empty list of device params returns true without calling back; a failing put
            // aborts with false.
            if (params.size() > 0) {
                JSONObject data = new JSONObject();
                for (Pair<String, String> pair : params) {
                    if (null != pair) {
                        try {
                            data.put(pair.first, pair.second);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                }
                callbackContext.success(data);
            }
            return true;
        }
        // Matched case-insensitively, unlike the other actions.
        if (action.equalsIgnoreCase("getRootUrl")) {
            callbackContext.success(AppConfig.getUrl());
            return true;
        }
        // Other actions go to the base class.
        return super.execute(action, args, callbackContext);
    }

    /**
     * 网络请求回调
     */
    public class RequestCallback extends MtsRequestCallback {
        public final JSONObject options;
        public CallbackContext callbackContext;
        public String queueIndex;
        /**
         * Taken from the "maskMsg" option, or from the "_MaskMsg" param when that option is blank.
         * The literal text "null" turns the loading dialog off, while an empty value still shows a
         * dialog with an empty title.
         */
        public String maskMessage;
        /**
         * 是否需要插件自动显示提示信息
         */
        public boolean autoToast;
        /**
         * Reported as-is in every result built by buildResult.
         */
        public boolean isFinished;

        public RequestCallback(JSONObject options, JSONObject params, CallbackContext callbackContext) {
            this.callbackContext = callbackContext;
            this.options = options;
            queueIndex = options.optString("queueIndex");
            // Defaults to true when options has no "autoToast".
            autoToast = options.optBoolean("autoToast", true);
            String maskMsg = options.optString("maskMsg");
            if (StringUtils2.isBlank(maskMsg)) {
                maskMessage = params.optString("_MaskMsg");
            } else {
                maskMessage = maskMsg;
            }
        }

        /**
         * Builds the envelope sent to JavaScript. "index" is the queueIndex and "data" is the
         * payload as a JSON string. "status" is 200 on success, or 4000 or 1002 on failure, and
         * "canShowDialog" comes from the caller.
         */
        public final JSONObject buildResult(String resultData, int status, boolean showDialog) {
            JSONObject data = new JSONObject();
            try {
                // 给JS返回数据实例化
                data.put("index", queueIndex);// 谁调用的
                data.put("data", resultData);
                data.put("isFromCache", false);
                data.put("isFinished", isFinished);
                data.put("status", status);
                data.put("canShowDialog", showDialog);
            } catch (JSONException ignored) {

            }
            return data;
        }

        /**
         * 处理服务器返回错误信息弹框
         */
        @Override
        public void showError(boolean isResponseError, final MTSResponse mtsResponse, HttpResponse httpResponse, final Throwable error) {
            // The activity is held weakly; if it is gone, no message is shown.
            final FragmentActivity activity = getActivityRef().get();
            if (activity == null) return;

            // Parse errors and unrecognised errors show the generic error text, and HTTP failures
            // append the status code, e.g. "(500)". AppException defers to handleResponseError.
            // Toasts appear only when autoToast is true.
            if (error instanceof ResponseParseException) {
                //数据模型解析错误
                String msg = activity.getString(R.string.plat_http_error);
                if (autoToast) {
                    ToastUtil.show(msg);
                }
            } else if (error instanceof ResponseFailureException) {
                int errCode = httpResponse.response.code();
                String msg = activity.getString(R.string.plat_http_error)
                        .concat("(" + errCode + ")");
                if (autoToast) {
                    ToastUtil.show(msg);
                }
            } else if (error instanceof AppException) {
                handleResponseError(mtsResponse, activity);
            } else {
                String msg = activity.getString(R.string.plat_http_error);
                if (autoToast) {
                    ToastUtil.show(msg);
                }
            }
        }

        /**
         * 用户在点击屏幕进行主动取消通信
         *
         * @return 是否可取消
         */
        @Override
        public boolean isCancelable() {
            // A missing "isFullScreenMask" reads as false, so requests are cancelable by default.
            return !options.optBoolean("isFullScreenMask");
        }

        @Override
        public WeakReference<FragmentActivity> getActivityRef() {
            // Each call makes a new weak reference to the plugin's current activity.
            return new WeakReference<>((FragmentActivity) cordova.getActivity());
        }


        @Override
        public void onCancelHook() {
            // The entry is removed before the activity check, so a cancelled request never stays
            // in the map.
            requests.remove(queueIndex);
            if (HttpPlugin.isActivityDestroyed(HttpPlugin.this)) return;

            // Sends "invokeFinish" with keepCallback true, which leaves the JavaScript callback
            // open instead of ending it.
            PluginResult result = new PluginResult(PluginResult.Status.OK, "invokeFinish");
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);
        }

        @Override
        public String getTitle() {
            // With "null" the parent's title is used; any other value, an empty one included,
            // becomes the title.
            if ("null".equals(maskMessage)) {
                return super.getTitle();
            }
            return maskMessage;
        }

        @Override
        public boolean isShowDialog() {
            return !("null".equals(maskMessage));
        }

        @Override
        public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {
            // Removed first, as in onCancelHook; nothing is sent if the activity is gone.
            requests.remove(queueIndex);
            if (HttpPlugin.isActivityDestroyed(HttpPlugin.this)) {
                return;
            }
            // 回传body中的data字段给前端
            PluginResult result = new PluginResult(PluginResult.Status.OK, buildResult(mtsResponse.returnData.toString(), 200, true));
            result.setKeepCallback(false);
            //HTML的success和error回调函数只能被执行1次
            callbackContext.sendPluginResult(result);
        }

        @Override
        public void handleResponseError(MTSResponse mtsResponse, FragmentActivity activity) {
            // For codes that force logout, handleLoginErrorCode gets the first chance; the user is
            // logged out and sent to login only when it returns false. Any other code just toasts
            // the server message when autoToast is on.
            String code = mtsResponse.returnCode;
            if (AccountUtils.isForcedLogoutCode(code)) {
                if (!AccountUtils.handleLoginErrorCode(code, mtsResponse.returnMessage, activity)) {
                    AccountUtils.logoutAndGoToLogin(activity);
                }
            } else {
                String msg = mtsResponse.returnMessage;
                if (autoToast) {
                    ToastUtil.show(msg);
                }
            }
        }

        @Override
        public void onFailureHook(boolean isResponseError, MTSResponse mtsResponse, HttpResponse httpResponse, Throwable error) {
            requests.remove(queueIndex);
            if (HttpPlugin.isActivityDestroyed(HttpPlugin.this)) {
                return;
            }

            int status;
            JSONObject data = new JSONObject();//返回报错JSON
            boolean willExpired; //失败时是否需要展示dialog,导致登录失效时,则不再弹出dialog

            // Server-side errors use status 4000 and forward returnData, and canShowDialog is
            // false for forced-logout codes. Transport errors use status 1002 with a built body
            // holding the HTTP code, an empty _ReturnData and the generic error text, and
            // canShowDialog is always true.
            if (isResponseError) {
                //服务器异常,设置从javaScript端弹出来就行
                status = 4000;
                data = mtsResponse.returnData;
                String code = mtsResponse.returnCode;
                willExpired = !AccountUtils.isForcedLogoutCode(code);
            } else {
                status = 1002;
                willExpired = true;
                try {
                    data.put("_ReturnCode", httpResponse.response.code());
                    data.put("_ReturnData", new JSONObject());
                    data.put("_ReturnMsg", cordova.getActivity().getString(R.string.plat_http_error));
                } catch (JSONException ignored) {
                }
            }
            // keepCallback false ends the callback after this single error.
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, buildResult(data.toString(), status, willExpired));
            result.setKeepCallback(false);
            callbackContext.sendPluginResult(result);
        }
    }

    /**
     * 当前activity是否销毁
     *
     * @return 无cordova、无activity或activity已销毁时返回true
     */
    public static boolean isActivityDestroyed(HttpPlugin plugin) {
        CordovaInterface cordova = plugin.cordova;
        return cordova == null || cordova.getActivity() == null || cordova.getActivity().isDestroyed();
    }

    @Override
    public void onDestroy() {
        // Iterates over a snapshot, so entries removed from the live map, here or by request
        // callbacks, do not disturb the loop.
        Map<String, HttpClient> copyMap = new HashMap<>(requests);
        Set<String> keys = copyMap.keySet();
        for (String key : keys) {
            HttpClient val = copyMap.get(key);
            if (val != null) {
                //把所有没发送出去，发送中的 请求，都给取消调
                val.cancel();
                // Removes the entry if a callback has not already done so.
                synchronized (requests) {
                    if (requests.containsKey(key)) {
                        requests.remove(key);
                    }
                }
            }
        }
    }

}
