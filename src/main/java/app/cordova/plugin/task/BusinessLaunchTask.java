/*
 * Runnable that records a page-tracking event for a business id, then opens that business from a
 * nested JSON description. The "BusPara" entry of the given object is itself a JSON string, and
 * its "android" object supplies either a URL to view or a package name plus launch class to start.
 * Any failure along the way, including a missing or malformed BusPara or a missing "android"
 * object, is caught and logged instead of thrown.
 */
package app.cordova.plugin.task;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.fenvetix.android.activity.business.marketing.BusinessActivity;
import com.fenvetix.android.cordova.cordovaplugin.BusinessLauncher;

import org.json.JSONObject;

import app.log.LogHub;
import app.util2.StringUtils2;

public class BusinessLaunchTask implements Runnable {
    public final String businessId;
    public final JSONObject busPara;
    public final Activity activity;

    public BusinessLaunchTask(BusinessLauncher callee, Activity activity, String businessId, JSONObject busPara) {
        this.activity = activity;
        this.businessId = businessId;
        this.busPara = busPara;
    }

    @Override
    public void run() {
        try {
            BusinessActivity.trackPage("Activity-5", businessId);

            JSONObject business = new JSONObject(busPara.optString("BusPara"));
            JSONObject json = business.getJSONObject("android");

            String urlStr = json.optString("url", "");
            String pkg = json.optString("packageName");
            String cname = json.optString("launchCls");

            // A non-empty url wins: it is opened with an ACTION_VIEW intent in a new task, and the
            // package fields are ignored.
            if (StringUtils2.isNotEmpty(urlStr)) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                this.activity.startActivity(intent);

            } else {
                // Without a url, the explicit component is started only when the package is
                // reported installed; otherwise nothing is launched.
                if (BusinessActivity.isPackageInstalled(this.activity, pkg)) {

                    //1.通过包名找到对应的intent
                    Intent intent = new Intent();

                    ComponentName comp = new ComponentName(pkg, cname);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(comp);

                    this.activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            LogHub.error("", e.getMessage());
        }
    }
}
