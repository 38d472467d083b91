/*
 * JS navigation module. push opens the subclass's render activity with a url and optional bundle,
 * for a result when a requestCode is given. pop finishes the current activity, first setting a
 * result when resultCode is present, and finish closes the whole affinity task. onActivityResult
 * catches results set by pop and fires an "onViewResult" global event carrying requestCode merged
 * with the popped map. The extras "url" and "bundle" match the names LWXRender.onCreate reads.
 */
package com.fenvetix.jrweex.module;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

public abstract class LWXNavigator extends WXModule {

    @JSMethod
    public void push(HashMap<String, Object> map) {
        Activity activity = (Activity) mWXSDKInstance.getContext();
        String url = (String) map.get("url");
        // Without a url, nothing is opened.
        if (url == null) {
            return;
        }
        Intent intent = new Intent(activity, getRenderClass());
        intent.putExtra("url", url);
        JSONObject options = (JSONObject) map.get("bundle");
        if (options != null && !options.isEmpty()) {
            // The whole bundle, including any requestCode, is handed to the new page.
            intent.putExtra("bundle", options);
            if (options.containsKey("requestCode")) {
                // The code must be an Integer; for example, requestCode 5 makes the later
                // onViewResult carry requestCode 5.
                activity.startActivityForResult(intent, ((Integer) options.get("requestCode")).intValue());
            } else {
                activity.startActivity(intent);
            }
        } else {
            activity.startActivity(intent);
        }
    }

    @JSMethod
    public void pop(HashMap<String, Object> map) {
        Activity activity = (Activity) mWXSDKInstance.getContext();
        if (map == null || map.isEmpty()) {
            activity.finish();
            return;
        }
        // The value of resultCode is not used: the result is always RESULT_OK, and the whole map
        // travels as "options".
        if (map.containsKey("resultCode")) {
            Intent intent = new Intent();
            intent.putExtra("options", map);
            // Lets onActivityResult tell results from pop apart from other activities' results.
            intent.putExtra("navResultFlag", true);
            activity.setResult(Activity.RESULT_OK, intent);
        }
        activity.finish();
    }

    @JSMethod
    public void finish() {
        ((Activity) mWXSDKInstance.getContext()).finishAffinity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results without data, or not set by pop, are ignored.
        if (intent == null) return;
        boolean isOnViewResult = intent.getBooleanExtra("navResultFlag", false);
        if (!isOnViewResult) return;

        HashMap<String, Object> params = new HashMap<>();
        // Put before putAll, so an options key named "requestCode" overwrites it.
        params.put("requestCode", requestCode);
        if (intent != null) {
            params.putAll((HashMap) intent.getSerializableExtra("options"));
        }
        mWXSDKInstance.fireGlobalEvent("onViewResult", params);
    }

    public abstract Class getRenderClass();
}
