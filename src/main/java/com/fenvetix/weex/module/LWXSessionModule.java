package com.fenvetix.weex.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import app.config2.AppManager;
import app.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话模块: the page reads whether a user is logged in and who it is.
 */
public class LWXSessionModule extends WXModule {

    @JSMethod(uiThread = false)
    public boolean isLogin() {
        return AppManager.getInstance().userSession.userInfo.loggedIn;
    }

    @JSMethod
    public void getSession(JSCallback callback) {
        UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
        Map<String, Object> session = new HashMap<>();
        session.put("isLogin", userInfo.loggedIn);
        session.put("mobile", userInfo.loggedIn ? userInfo.mobile : "");
        session.put("userName", userInfo.loggedIn ? userInfo.userName : "");
        session.put("token", userInfo.loggedIn ? userInfo.accessToken : "");
        callback.invoke(session);
    }
}
