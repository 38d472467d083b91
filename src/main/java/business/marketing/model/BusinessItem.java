/*
 * Holds one business element's display, routing and verification fields, filled either field by
 * field through the empty constructor or from a JSON object.
 */
package business.marketing.model;

import com.fenvetix.android.activity.business.marketing.BusinessActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * 业务元素
 *
 */
public class BusinessItem {
    public String title;
    public String icon;
    public String detail;
    public String defaultDetail;
    public String formatDetail;
    public String path;
    public String tag;
    public String field;
    public int type;
    public boolean verify;
    public JSONObject isObject;
    public boolean enabled;
    public List<BusinessActivity> activities;
    public JSONObject extras;

    public BusinessItem() {
    }

    /**
     * Missing keys give the org.json defaults: empty strings, 0 for type, false for verify and
     * null for isObject. The enabled, activities and extras fields are not read here and keep
     * their defaults.
     */
    public BusinessItem(JSONObject object) {
        this.title = object.optString("title");
        this.icon = object.optString("icon");
        this.tag = object.optString("tag");
        this.detail = object.optString("detail");
        this.type = object.optInt("type");
        this.verify = object.optBoolean("verify");
        this.isObject = object.optJSONObject("isObject");
        this.field = object.optString("field");
        this.defaultDetail = object.optString("defaultDetail");
        this.formatDetail = object.optString("formatDetail");
        this.path = object.optString("path");
    }
}
