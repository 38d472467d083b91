package com.fenvetix.weex.module;

import androidx.fragment.app.FragmentActivity;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import app.user.UserInfo;
import app.config2.AppManager;
import app.db.CacheDatabase;

/**
 * 键值缓存模块
 */
public class LWXCacheModule extends WXModule {
    public FragmentActivity context;
    public String loginName; //手机号码

    public LWXCacheModule() {
        UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
        loginName = userInfo != null ? userInfo.mobile : "";
    }

    /**
     * 防止多用户间覆盖
     *
     * @param isUseLoginName 是否用手机号码做key的前缀
     * @param key            本地保存的key
     * @return 具体的key
     */
    private String getKey(boolean isUseLoginName, String key) {
        return isUseLoginName ? loginName.concat(key) : key;
    }

    /**
     * 根据key获取保存的值
     *
     * @param key          key
     * @param defaultValue 本地查找不到key时默认的返回结果
     * @param isUseLoginName 是否在key前添加用户手机号码
     * @param callback     回传结果
     */
    @JSMethod
    public void get(String key, String defaultValue, boolean isUseLoginName, JSCallback callback) {
        context = (FragmentActivity) mWXSDKInstance.getContext();
        key = getKey(isUseLoginName,key);
        callback.invoke(CacheDatabase.getInstance().getOrDefault(key,defaultValue));
    }

    /**
     * put key, value键值对
     *
     * @param key            保存的key
     * @param value          保存的值
     * @param isUseLoginName 是否在key前添加用户手机号码
     * @param callback       保存后回调
     */
    @JSMethod
    public void put(String key, String value, boolean isUseLoginName, JSCallback callback) {
        context = (FragmentActivity) mWXSDKInstance.getContext();
        key = getKey(isUseLoginName,key);
        CacheDatabase.getInstance().save(key,value);
        callback.invoke("");
    }
}
