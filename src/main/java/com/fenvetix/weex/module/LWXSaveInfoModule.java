package com.fenvetix.weex.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import app.common.PreferenceHelper;

/**
 * 信息保存模块: keeps a page's values in the app preferences.
 */
public class LWXSaveInfoModule extends WXModule {

    @JSMethod
    public void saveInfo(String key, String value, JSCallback callback) {
        PreferenceHelper.getInstance().putString(key, value);
        if (callback != null) {
            callback.invoke("");
        }
    }

    @JSMethod
    public void getInfo(String key, JSCallback callback) {
        callback.invoke(PreferenceHelper.getInstance().getString(key, ""));
    }
}
