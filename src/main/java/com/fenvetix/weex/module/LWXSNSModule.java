/*
 * Starts the social-sharing screen from a Weex page. share stores the host activity and callback
 * in fields, then converts the script's map to an org.json object. On the Android main thread it
 * builds an intent to SNSActivity carrying that JSON as the snsPlatform string. It then caches a
 * screenshot of the current activity under the key "view" and starts the activity.
 */
package com.fenvetix.weex.module;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.sns.SNSActivity;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import app.util2.BitmapCache;
import app.account.AccountUtils;
import com.taobao.weex.annotation.JSMethod;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LWXSNSModule extends WXModule {
	public FragmentActivity context;
	public JSCallback callback;

	/**
	 * Recursively converts a script map to org.json: nested HashMaps and fastjson objects become
	 * nested JSONObjects, collections and arrays go through JSONObject.wrap, and other values are
	 * put as is, so a null value leaves its key out. A key that fails to put is printed and
	 * skipped, and a null map yields {}.
	 */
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
				} else if (value instanceof com.alibaba.fastjson.JSONObject) {
					json.put(key, hashMap2JSONObject(((com.alibaba.fastjson.JSONObject) value).getInnerMap()));
				} else if (value instanceof java.util.Collection || (value != null && value.getClass().isArray())) {
					json.put(key, JSONObject.wrap(value));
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
		Observable.just(hashMap2JSONObject(shareData))
				.observeOn(AndroidSchedulers.mainThread())
				.map(snsPlatform -> {
					Intent intent = new Intent(context, SNSActivity.class);
					intent.putExtra("snsPlatform", snsPlatform.toString());
					Bitmap bitmap = AccountUtils.captureScreenshot(context);
					if (bitmap != null) {
						BitmapCache.cacheBitmap("view", bitmap);
					}
					return intent;
				})
				.subscribe(intent -> {
					context.startActivity(intent);
				});
	}
}
