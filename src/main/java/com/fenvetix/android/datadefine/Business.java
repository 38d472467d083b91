package com.fenvetix.android.datadefine;

import org.json.JSONObject;

/**
 * One business entry of a page's config list: its id for the launcher, its label and the name of
 * its icon file.
 */
public class Business {
    public String businessId;
    public String title;
    public String iconName;

    public Business(JSONObject json) {
        this.businessId = json.optString("businessId");
        this.title = json.optString("title");
        this.iconName = json.optString("iconName");
    }
}
