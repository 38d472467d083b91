package com.fenvetix.core.cache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One entry of the "cacherule" config: when a cached answer is refreshed, which version or
 * expiry date it is stored with, and which request parameters make up its key.
 */
public class CacheRule {

	public enum ECacheUpdateMode {
		CacheUpdateModeEveryTime,
		CacheUpdateModeNever,
		CacheUpdateModeByDate,
		CacheUpdateModeByVersion,
		CacheUpdateModeByVersionAndDate
	}

	public ECacheUpdateMode updateMode = ECacheUpdateMode.CacheUpdateModeEveryTime;
	/** -1 means no version: the version modes then go by date. */
	public int version = -1;
	/** Text in ExpireDate's format. */
	public String expireDate;
	public boolean useCacheWhileUpdating = false;
	public List<String> keyFields = new ArrayList<String>();

	/**
	 * Null gives null. A missing updateMode is EveryTime; an unknown one throws
	 * IllegalArgumentException.
	 */
	public static CacheRule fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		CacheRule rule = new CacheRule();
		rule.updateMode = ECacheUpdateMode.valueOf(json.optString("updateMode", "CacheUpdateModeEveryTime"));
		rule.version = json.optInt("version", -1);
		rule.expireDate = json.optString("expireDate", null);
		rule.useCacheWhileUpdating = json.optBoolean("useCacheWhileUpdating", false);
		JSONArray fields = json.optJSONArray("keyFields");
		if (fields != null) {
			for (int i = 0; i < fields.length(); i++) {
				rule.keyFields.add(fields.optString(i));
			}
		}
		return rule;
	}
}
