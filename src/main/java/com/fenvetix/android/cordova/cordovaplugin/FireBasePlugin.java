/*
 * Cordova plugin that forwards a "logEvent" action from script to Firebase Analytics. It takes the
 * event name and an optional params object from the first argument.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * firebase 分析
 */

public class FireBasePlugin extends CordovaPlugin {

	private FirebaseAnalytics analytics;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		analytics = FirebaseAnalytics.getInstance(this.getActivity());
		if ("logEvent".equals(action)) {
			this.logEvent(args.optJSONObject(0));
			return true;
		}

		// Any other action is reported as unhandled.
		return false;
	}

	private void logEvent(JSONObject jsonData) {
		String eventName = jsonData.optString("name");
		JSONObject eventParams = jsonData.optJSONObject("params");
		analytics.logEvent(eventName, this.getBundle(eventParams));
	}

	private Bundle getBundle(JSONObject jsonData) {
		Bundle eventParams = new Bundle();
		if (jsonData != null && jsonData.length() > 0) {
			Iterator<String> iterator = jsonData.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// Every value is stored as a string, so {"count":3} arrives as "count" to "3"; a
				// null or empty params object yields an empty Bundle.
				eventParams.putString(key, jsonData.optString(key));
			}
		}
		return eventParams;
	}
}
