/*
 * Tells scripts which environment they run in: "local" when Weex pages load from a local URL,
 * otherwise "prod".
 */
package com.fenvetix.weex.module;

import com.taobao.weex.common.WXModule;

import app.weex.WeexConfig;
import com.taobao.weex.annotation.JSMethod;

public class LWXNativeEnvModule extends WXModule {
	@JSMethod(uiThread = false)
	public String getEnv() {
		if (WeexConfig.getInstance().isUseLocalUrl()) {
			return "local";
		}
		return "prod";
	}

}
