/*
 * Opens a marketing message chosen in a Weex page. The script's map is serialized with Gson and
 * reparsed as an org.json object, and its data entry becomes a BusinessMessage that opens on the
 * page's activity.
 */
package com.fenvetix.weex.module;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.business.marketing.BusinessMessage;
import com.fenvetix.android.net.MTSResponse;
import com.taobao.weex.common.WXModule;

import app.net.MtsRequestCallback;
import app.http.HttpResponse;
import com.google.gson.Gson;
import com.taobao.weex.annotation.JSMethod;

import java.util.HashMap;

import org.json.JSONObject;

public class LWXMessageCenterModule extends WXModule {
	public MtsRequestCallback hideMessageHandler = new MtsRequestCallback() {
		@Override
		public void onResponseHook(MTSResponse response, HttpResponse responseObj) {
	}
	};

	@JSMethod(uiThread = false)
	public void openMessage(HashMap<String, Object> messageInfo) {
		String jsonString = new Gson().toJson(messageInfo, HashMap.class);
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject object = jsonObject.getJSONObject("data");
			BusinessMessage res = new BusinessMessage(object);
			// Any failure, such as a missing data key or a context that is not a FragmentActivity,
			// is printed and swallowed, so the script gets no signal.
			res.open((FragmentActivity) mWXSDKInstance.getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
