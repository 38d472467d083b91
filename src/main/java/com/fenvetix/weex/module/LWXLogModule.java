package com.fenvetix.weex.module;

import android.util.Log;

import com.taobao.weex.common.WXModule;

import f.t.a.n.b_2;

import java.util.HashMap;

public class LWXLogModule extends WXModule {

	@b_2
	public void d(HashMap<String, String> data) {
		String tag = data.get("tag");
		String message = data.get("message");
		if (message == null) {
			return;
		}
	}

	@b_2
	public void e(HashMap<String, String> data) {
		String tag = data.get("tag");
		String message = data.get("message");
		if (message == null) {
			return;
		}
		Log.e(tag, message);
	}

}
