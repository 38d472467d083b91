package com.fenvetix.weex.module;

import com.taobao.weex.common.WXModule;

import app.account.AccountUtils;
import com.taobao.weex.annotation.JSMethod;

/** 加密相关 */

public class LWXEncryptModule extends WXModule {

    //登录所有加密数据
    @JSMethod(uiThread = false)
    public String loginEncrypt(String body) {
        return AccountUtils.encryptLoginData(body);
    }
}
