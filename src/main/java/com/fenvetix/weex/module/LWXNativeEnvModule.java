package com.fenvetix.weex.module;

import com.taobao.weex.common.WXModule;

import app.weex.WeexConfig;
import f.t.a.n.b_2;

public class LWXNativeEnvModule extends WXModule {
	@b_2(uiThread = false)
	public String getEnv() {
		if (WeexConfig.getInstance().isUseLocalUrl()) {
			return "local";
		}
		return "prod";
	}

}
