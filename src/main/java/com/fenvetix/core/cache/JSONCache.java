/*
 * Stores JSONObject or JSONArray values as strings in the inherited database cache under the
 * "json" type, and rebuilds them on read.
 */
package com.fenvetix.core.cache;

import com.fenvetix.core.dao.DBCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONCache extends DBCache {
	public JSONCache() {
		cacheType = "json";
	}
	
	public final boolean put(CacheKey key, ExpireDate expireDate, Object json) {
		// Anything else, including null, returns false without storing.
		return json != null
			&& (json instanceof JSONObject || json instanceof JSONArray)
			&& putString(key, expireDate, json.toString());
	}
	
	public final Object get(CacheKey key) {
		Object json = null;
		String jsonString = getString(key);
		if (jsonString != null) {
			// Object parsing is tried first, then array; null if absent or neither parses.
			try {
				json = new JSONObject(jsonString);
			} catch (JSONException e) {
				try {
					json = new JSONArray(jsonString);
				} catch (JSONException e1) {
					json = null;
				}
			}
		}
		return json;
	}
}
