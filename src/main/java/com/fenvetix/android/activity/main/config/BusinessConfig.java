package com.fenvetix.android.activity.main.config;

import org.json.JSONObject;

/**
 * One business of the discovery list, from an entry of the "tabthree" config's "list" (same keys
 * as the other tabs' lists): name from "title", the launcher action from "tag", an "icon" file
 * name, a "detail" line and an "isNew" mark.
 */
public class BusinessConfig {
    public String name;
    public String action;
    public String icon;
    public String detail;
    public boolean isNew;

    public BusinessConfig(JSONObject object) {
        this.name = object.optString("title");
        this.action = object.optString("tag");
        this.icon = object.optString("icon");
        this.detail = object.optString("detail");
        this.isNew = object.optBoolean("isNew");
    }
}
