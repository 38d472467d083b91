/*
 * Lets Weex scripts write to the Android log with a map holding tag and message; e logs at error
 * level, and a missing message is ignored.
 */
package com.fenvetix.weex.module;

import android.util.Log;

import com.taobao.weex.common.WXModule;

import com.taobao.weex.annotation.JSMethod;

import java.util.HashMap;

public class LWXLogModule extends WXModule {

	@JSMethod
	public void d(HashMap<String, String> data) {
		String tag = data.get("tag");
		String message = data.get("message");
		if (message == null) {
			return;
		}
	}

	@JSMethod
	public void e(HashMap<String, String> data) {
		String tag = data.get("tag");
		String message = data.get("message");
		if (message == null) {
			return;
		}
		Log.e(tag, message);
	}

}
