/*
 * Parcelable model of one marketing activity, parsed from a JSON object whose fields are read with
 * opt* defaults. parseList and parseNoticeList build lists through two constructors. The second
 * constructor also parses noticeText from the BusPara JSON string. Parcelling writes only the
 * original JSON, and the creator always rebuilds through the notice constructor. open() logs the
 * click, sends users whose lock is disabled to the login check, and otherwise dispatches on type
 * to a web page, a plugin, a third-party page or an external app. Equality goes by ad id.
 */
package com.fenvetix.android.activity.business.marketing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.crashlytics.android.answers.CustomEvent;
import com.fenvetix.android.activity.common.LKLWebViewActivity;
import com.fenvetix.android.activity.common.ThirdPartyWebActivity;
import com.fenvetix.android.app.BaseActivity;

import app.config2.AppManager;
import app.analytics2.EventLogger;
import app.log.LogHub;
import app.util2.StringUtils2;
import app.analytics.Analytics;
import app.bundle.LauncherManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类BusinessActivity.java的实现描述：(活动)
 */
public class BusinessActivity implements Parcelable {

    /**
     * Kept whole because writeToParcel serialises only this object.
     */
    public JSONObject json;
    public String adId;
    public String title;
    public String rule;
    public String para;
    public String busPara;
    public String noticeText;//交易公告类型弹出窗的显示文字

    /**
     * 消息发布时间
     */
    public long getPublishTime() {
        return publishTime;
    }

    public int type;
    public String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Missing string keys read as "", and missing numbers read as 0. noticeText is left null by
     * this constructor.
     */
    public BusinessActivity(JSONObject json) {
        this.json     = json;
        String actUrl = json.optString("ActivityURL");
        String cont   = json.optString("Content");
        String pId    = json.optString("ProcessId");
        description   = json.optString("Description");
        long endTime  = json.optLong("EndDate");
        adId          = json.optString("AdId");
        title         = json.optString("Title");
        publishTime   = json.optLong("PublishTime");
        type          = json.optInt("Type");
        imgUrl        = json.optString("ImgUrl");
        para          = json.optString("Para");
        busPara       = json.optString("BusPara");
        int imgOrder  = json.optInt("ImgOrder");
        rule = json.optString("Rule");
    }

    /**
     * The int argument only selects this overload. busPara is assigned before it is parsed, so an
     * empty or non-JSON BusPara keeps busPara and all earlier fields. Only noticeText stays null,
     * and the exception is printed.
     */
    public BusinessActivity(JSONObject json, int i) {
        try {
            this.json = json;
            String actUrl = json.optString("ActivityURL");
            String cont = json.optString("Content");
            String pId = json.optString("ProcessId");
            description = json.optString("Description");
            long endTime = json.optLong("EndDate");
            adId = json.optString("AdId");
            title = json.optString("Title");
            publishTime = json.optLong("PublishTime");
            type = json.optInt("Type");
            imgUrl = json.optString("ImgUrl");
            para = json.optString("Para");
            int imgOrder = json.optInt("ImgOrder");
            rule = json.optString("Rule");


            busPara = json.optString("BusPara");
            noticeText = new JSONObject(busPara).optString("noticeText");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One entry per array element, in array order.
     */
    public static List<BusinessActivity> parseList(JSONArray jsonArray) {
        List<BusinessActivity> lists = new ArrayList<BusinessActivity>();
        for (int i = 0; i < jsonArray.length(); i++) {
            lists.add(new BusinessActivity(jsonArray.optJSONObject(i)));
        }
        return lists;
    }

    /**
     * Same as parseList, but each entry also gets noticeText from its BusPara.
     */
    public static List<BusinessActivity> parseNoticeList(JSONArray jsonArray) {
        List<BusinessActivity> lists = new ArrayList<BusinessActivity>();
        for (int i = 0; i < jsonArray.length(); i++) {
            lists.add(new BusinessActivity(jsonArray.optJSONObject(i), 0));
        }
        return lists;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the JSON is written. The reader rebuilds through the notice-list constructor, which
        // reads noticeText back from the JSON's BusPara.
        dest.writeString(json.toString());
    }

    public static final Parcelable.Creator<BusinessActivity> CREATOR = new Creator() {
        @Override
        public BusinessActivity[] newArray(int size) {
            return new BusinessActivity[size];
        }

        // Returns null when the parcelled string is not valid JSON. An object built by the
        // one-argument constructor gains noticeText after a round trip.
        @Override
        public BusinessActivity createFromParcel(Parcel source) {
            BusinessActivity ba = null;
            try {
                ba = new BusinessActivity(new JSONObject(source.readString()), 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ba;
        }
    };

    /**
     * Two activities are equal when their ad ids match, ignoring case.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof BusinessActivity) && getAdId().equalsIgnoreCase(((BusinessActivity) o).getAdId());
    }

    @Override
    public int hashCode() {
        return getAdId().hashCode();
    }

    public String getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    public String getPara() {
        return para;
    }

    /**
     * 打开活动，根据type判断跳转方式
     */
    public void open(Activity activity) {
        // The click event is logged before the login check, so clicks from users who are not
        // logged in are counted too.
        CustomEvent adEvent = new CustomEvent("AD Click").putCustomAttribute("id", getAdId());
        EventLogger.getInstance().logCustom2(adEvent);
        // A disabled lock is treated as logged out. Only BaseActivity hosts are sent to
        // checkLoginState, and other hosts get no reaction.
        if (!AppManager.getInstance().isLockEnabled()) {//未登录
            if (activity instanceof BaseActivity) {
                BaseActivity act = (BaseActivity) activity;
                act.checkLoginState();
            }
            return;
        }

        switch (type) {
            case 1:// H5页面
                trackPage("Activity-2", getAdId());
                Intent h5Intent = new Intent(activity, LKLWebViewActivity.class);
                // The whole object travels as a Parcelable extra keyed by this class's name. The
                // receiver rebuilds it from its JSON.
                h5Intent.putExtra(BusinessActivity.class.getName(),this);
                activity.startActivity(h5Intent);
                break;
            case 2:// push到插件
                trackPage("Activity-1", getAdId());
                Bundle requestData;
                // An empty BusPara launches the plugin named by para with no request data.
                // Unparseable BusPara leaves json null, and that null is still passed to
                // jsonToBundle.
                if (TextUtils.isEmpty(busPara))
                    requestData = null;
                else {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(busPara);
                    } catch (JSONException e) {
                    }
                    requestData = LauncherManager.jsonToBundle(json);
                }
                LauncherManager.getInstance().launch(activity, para, requestData, 0);
                break;
            case 3:// 第三方网页
                trackPage("Activity-3", getAdId());
                Intent intent = new Intent(activity, ThirdPartyWebActivity.class);
                // Para is used as the page URL and the title as its heading.
                intent.putExtra("title", getTitle());
                intent.putExtra("url", getPara());
                activity.startActivity(intent);
                break;
            case 4:// 外部app
                try {
                    trackPage("Activity-5", getAdId());
                    // Expects BusPara shaped like {"android":{"url":..., "packageName":...,
                    // "launchCls":...}}. A non-empty url wins and is opened with ACTION_VIEW.
                    // Otherwise the named launcher class is started only if the package is
                    // installed, and nothing happens if it is not.
                    JSONObject json = new JSONObject(busPara).getJSONObject("android");
                    String url = json.optString("url", "");
                    if (StringUtils2.isNotEmpty(url)) {
                        Intent loadDownloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        loadDownloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(loadDownloadIntent);
                        return;
                    }

                    //是否已安装
                    String packageName = json.getString("packageName");
                    String launchCls = json.getString("launchCls");
                    if (isPackageInstalled(activity, packageName)) {
                        Intent appIntent = new Intent();
                        ComponentName cn = new ComponentName(packageName, launchCls);
                        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appIntent.setComponent(cn);
                        activity.startActivity(appIntent);
                    }
                } catch (Exception e) {
                    LogHub.error("", e.getMessage());
                }
                break;
            // Type 0 and any unknown type only record the page trace and open nothing.
            case 0:// 公告

            default:// 公告
                trackPage("Activity-4", getAdId());
                break;
        }
    }

    /**
     * Scans every installed package for an exact name match. A null list counts as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        boolean isInstalled = false;
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                if (packageInfos.get(i).packageName.equals(packageName)) {
                    isInstalled = true;
                    break;
                }
            }
        }
        return isInstalled;
    }

    public String getDescription() {
        return description;
    }

    @Deprecated
    public String description;

    public long publishTime;

    public String getRule() {

        return rule;
    }

    public String getNoticeText() {
        return noticeText;
    }

    /**
     * Sends one "pageTrace" event carrying the label, the ad id and both joined by '@'. For
     * example, "Activity-2" and ad "42" give desc "Activity-2@42".
     */
    public static void trackPage(String message, String event) {
        Map<String, String> dic = new HashMap<String, String>();
        dic.put("label", message);
        dic.put("adId", event);
        dic.put("desc", message + "@" + event);
        Analytics.trackEvent("pageTrace", dic);
    }
}
