/*
 * Page navigation for script pages, each hosted in its own activity. push starts the subclass's
 * render activity with the target url and an optional bundle, and uses startActivityForResult when
 * the bundle carries requestCode. pop finishes the current activity and, if its options contain
 * resultCode, returns them with a marker flag. When that result comes back, onActivityResult in
 * the opener's module fires the global event onViewResult with those options plus the request
 * code.
 */
package com.fenvetix.weex.jrweex.module;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public abstract class LWXNavigator extends WXModule {

    /**
     * Subclasses supply the activity class that renders the pushed url.
     */
    public abstract Class getRenderClass();

    @JSMethod
    public void pop(HashMap<String, Object> options) {
        Activity act = (Activity) mWXSDKInstance.getContext();
        if (options != null && !options.isEmpty()) {
            // Only options that carry resultCode are returned; other non-empty options are dropped
            // and the activity just finishes.
            if (options.containsKey("resultCode")) {
                Intent data = new Intent();
                data.putExtra("options", options);
                data.putExtra("navResultFlag", true);
                act.setResult(Activity.RESULT_OK, data);
            }
            act.finish();
        } else {
            act.finish();
        }

    }

    @JSMethod
    public void push(HashMap<String, Object> options) {
        Activity act = (Activity) mWXSDKInstance.getContext();
        String url = (String) options.get("url");
        // Without a url nothing is started.
        if (url == null) {
            return;
        }
        Intent intent = new Intent(act, getRenderClass());
        intent.putExtra("url", url);
        JSONObject bundle = (JSONObject) options.get("bundle");
        if (bundle == null || bundle.isEmpty()) {
            act.startActivity(intent);
        } else {
            intent.putExtra("bundle", bundle);
            if (bundle.containsKey("requestCode")) {
                // requestCode must arrive as an Integer; the same code is later reported in the
                // onViewResult payload.
                act.startActivityForResult(intent, (Integer) bundle.get("requestCode"));
            } else {
                act.startActivity(intent);
            }
        }
    }

    @JSMethod
    public void finish() {
        Activity act = (Activity) mWXSDKInstance.getContext();
        act.finishAffinity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        // Results without the flag that pop sets are ignored, so unrelated activity results never
        // fire the event.
        boolean result = data.getBooleanExtra("navResultFlag", false);
        if (!result) {
            return;
        }
        Map<String, Object> options = new HashMap<>();
        options.put("requestCode", requestCode);
        options.putAll((HashMap<String, Object>) data.getSerializableExtra("options"));
        mWXSDKInstance.fireGlobalEvent("onViewResult", options);
    }
}
