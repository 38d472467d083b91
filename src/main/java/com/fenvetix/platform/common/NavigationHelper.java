package com.fenvetix.platform.common;

import android.app.Activity;
import android.content.Intent;

import com.fenvetix.android.bll.common.BusinessLauncher;
import com.fenvetix.android.bll.common.BusinessManager;

/**
 * Where a platform screen goes next: "load_url" opens the URL in the app's web view screen in a new
 * task with a close button, "launcher" starts the business of the given id. Other kinds do nothing.
 */
public class NavigationHelper {

    public static void navigate(Activity activity, String kind, String value) {
        if ("load_url".equals(kind)) {
            Intent intent = new Intent(activity, BusinessManager.getWebViewClass());
            intent.putExtra("url", value);
            intent.putExtra("showCloseButton", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else if ("launcher".equals(kind)) {
            BusinessLauncher.launch(activity, value);
        }
    }
}
