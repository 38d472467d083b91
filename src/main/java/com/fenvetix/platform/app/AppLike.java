/*
 * When the application's base context is attached, this installs MultiDex, records the application
 * in AppHolder and rebuilds the SchemeRegistry route map from an XML resource named request. The
 * parse loop treats the registry's name, request and url fields as scratch state: a scheme start
 * tag fills them, and the matching end tag turns them into a SchemeEntry stored under the name,
 * then blanks them.
 */
package com.fenvetix.platform.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.fenvetix.foundation.log.Logger;
import app.kit.common.scheme.SchemeRegistry;
import app.kit.common.scheme.SchemeEntry;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import org.xmlpull.v1.XmlPullParser;

public class AppLike extends DefaultApplicationLike {
    public AppLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Runs before any other work here, so classes from secondary dex files can load on older
        // devices.
        MultiDex.install(base);
        AppHolder.getInstance().application = getApplication();
        AppHolder.getInstance().applicationRef = getApplication();
        SchemeRegistry registry = SchemeRegistry.getInstance();
        // Clearing first means a repeated attach starts from an empty map instead of keeping old
        // routes.
        registry.schemes.clear();
        // Load scheme routes from res/xml/request.xml
        Resources res = base.getResources();
        // The lookup tries the package of the base context's class, then the app package name.
        // Zero means not found, and returning then leaves the map empty.
        int resId = res.getIdentifier("request", "xml", base.getClass().getPackage().getName());
        if (resId==0) {
            resId = res.getIdentifier("request", "xml", base.getPackageName());
            if (resId==0) {
                Logger.error("res/xml/request.xml is missing!");
                return;
            }
        }
        XmlResourceParser parser = res.getXml(resId);
        // Starting at -1 sends the first pass to the default branch, which only advances the
        // parser.
        int event = -1;
        String tag;
        while (event!=XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if (tag.equals("scheme")) {
                        // An attribute that is absent is read as null.
                        registry.name = parser.getAttributeValue(null, "name");
                        registry.request = parser.getAttributeValue(null, "request");
                        registry.url = parser.getAttributeValue(null, "url");
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    if (tag.equals("scheme")) {
                        SchemeEntry route = new SchemeEntry(registry.request, registry.url);
                        // A later scheme with the same name replaces the earlier one.
                        registry.schemes.put(registry.name, route);
                        registry.name = "";
                        registry.request = "";
                        registry.url = "";
                    }
                    break;
                default:
                    break;
            }
            try {
                event = parser.next();
            } catch (Exception e) {
                Logger.logException(e, e.getMessage());
            }
        }
        parser.close();
    }
}
