// Stand-in for the web container's WebConfig (renamed Cordova package): where a web-app route is
// loaded from, the index page of the unpacked web bundle (files/assets/www/webapp).
package com.fenvetix.platform.core.cordova;

import android.content.Context;

import java.io.File;

public class WebConfig {
    private static final WebConfig INSTANCE = new WebConfig();
    private String wwwDir;

    public static WebConfig getInstance() {
        return INSTANCE;
    }

    void init(Context context) {
        wwwDir = context.getApplicationContext().getFilesDir().getPath() + "/assets" + File.separator + "www";
    }

    /** The page of a route, e.g. "home" gives file://.../www/webapp/index-android.html#home. */
    public String getLoadUrl(String route) {
        return "file://" + wwwDir + "/webapp/index-android.html#" + route;
    }
}
