/*
 * Bridges two cashier actions from web code: "openApp" resolves a request code to a target and
 * opens a web page, a browser view or another app's activity, and "pay" hands a JSON order to
 * PayRunnable on the UI thread and schedules PayDelayRunnable half a second later. The activity
 * and its support fragment manager are stored into fields on every call, which requires the host
 * activity to be a FragmentActivity. Unknown actions return false.
 */
package com.fenvetix.platform.cordovaplugin;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.foundation.util.LogUtils;
import com.fenvetix.platform.scheme.resolver.UrlResolver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 收银台插件
 */
public class CashierPlugin extends CordovaPlugin {

    FragmentActivity activity;
    private FragmentManager fragmentManager;
    private final int delayMillis = 500;
    boolean payInProgress = false;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        activity = (FragmentActivity) cordova.getActivity();
        fragmentManager = activity.getSupportFragmentManager();
        if ("openApp".equals(action)) {
            String requestCode = args.get(0).toString();
            // UrlResolver picks a resolver for the request code and turns it into either a web
            // address or a "package|class" pair.
            String url = UrlResolver.getResolver(requestCode).resolve(requestCode);
            String describeOpenType = args.optString(1);
            LogUtils.getInstance();
            try {
                Intent intent = null;
                // Any value containing "http" counts as a web address; argument 1 equal to "0"
                // opens it in the in-app web view component with type "cashier", and anything
                // else, including a missing argument, sends an ACTION_VIEW intent.
                if (url.contains("http")) {
                    String describe = "cashier";
                    if (describeOpenType.equals("0")) {
                        intent = new Intent();
                        ComponentName cn = new ComponentName("com.fenvetix.android", "com.fenvetix.android.activity.common.LKLWebViewActivity");
                        intent.putExtra("url", url);
                        intent.putExtra("type", describe);
                        intent.setComponent(cn);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target
                        // activity and removes the activities above it instead of stacking a new
                        // copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    } else {
                        intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                    }

                } else {
                    // A non-web value must split on "|" into exactly two parts; e.g.
                    // "com.example|com.example.MainActivity" gives the package and class of the
                    // component to start.
                    String[] callback = url.split("\\|");
                    if (2 != callback.length) {
                        throw new RuntimeException("callback format is error");
                    }
                    intent = new Intent();
                    ComponentName cn = new ComponentName(callback[0], callback[1]);
                    intent.setComponent(cn);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                this.cordova.getActivity().startActivity(intent);
                return true;
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
                return true;
            }
        } else if ("pay".equals(action)) {
            JSONObject jsonObject = args.getJSONObject(0);
            cordova.getActivity().runOnUiThread(new PayRunnable(this, jsonObject, callbackContext));
            // new Handler() binds to the looper of the thread running execute, so that thread must
            // have one; the delayed runnable is posted there rather than to the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new PayDelayRunnable(this), delayMillis);
            return true;
        }
        return false;
    }
}
