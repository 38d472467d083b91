package com.fenvetix.weex.module;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.sns.SNSActivity;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import f.a.a.e_2;
import app.util2.BitmapCache;
import app.account.AccountUtils;
import com.taobao.weex.annotation.JSMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LWXSNSModule extends WXModule {
	public FragmentActivity context;
	public JSCallback callback;

	private JSONObject hashMap2JSONObject(Map<String, Object> data) {
		JSONObject json = new JSONObject();
		if (data == null) {
			return json;
		}
		for (String key : data.keySet()) {
			try {
				Object value = data.get(key);
				if (value instanceof HashMap) {
					json.put(key, hashMap2JSONObject((Map) value));
				} else if (value instanceof e_2) {
					json.put(key, hashMap2JSONObject(((e_2) value).b()));
				} else {
					json.put(key, data.get(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	@JSMethod
	public void share(HashMap<String, Object> shareData, JSCallback callback) {
		this.context = (FragmentActivity) mWXSDKInstance.getContext();
		this.callback = callback;
		h.b.e_2.a(hashMap2JSONObject(shareData))
				.a(h.b.p.a.a_2.a())
				.b(snsPlatform -> {
					Intent intent = new Intent(context, SNSActivity.class);
					intent.putExtra("snsPlatform", snsPlatform.toString());
					Bitmap bitmap = AccountUtils.captureScreenshot(context);
					if (bitmap != null) {
						BitmapCache.cacheBitmap("view", bitmap);
					}
					return intent;
				})
				.b(intent -> {
					context.startActivity(intent);
				});
	}
}
