/*
 * Sets up the application at start. It registers itself in AppContext, runs the platform start and
 * installs MultiDex. It then rebuilds the SchemeRegistry from res/xml/request.xml, turning each
 * <scheme> element's name, request and url attributes into an entry keyed by name. AppManager is
 * initialised last, and onTerminate unregisters its receiver.
 */
package com.fenvetix.android.app;

import android.content.res.XmlResourceParser;
import android.support.multidex.MultiDex;

import app.config2.AppContext;
import app.config2.AppManager;
import app.kit.common.scheme.SchemeEntry;
import app.kit.common.scheme.SchemeRegistry;
import app.log.LogHub;

import org.xmlpull.v1.XmlPullParser;

/** The running application; the older code reaches it as the platform ApplicationEx / LibApplicationEx. */
public class LKLApplication extends com.fenvetix.platform.common.ApplicationEx {
    @Override
    public void onCreate() {
        // Set before super.onCreate: the platform start reads settings through AppContext.
        AppContext.getInstance().application = this;
        AppContext.getInstance().context = this;
        super.onCreate();
        MultiDex.install(this);
        SchemeRegistry registry = SchemeRegistry.getInstance();
        // The registry is cleared first, so after startup it holds only schemes read from the
        // resource.
        registry.schemes.clear();
        String packName = LKLApplication.class.getPackage().getName();
        // getIdentifier returns 0 when nothing matches. The lookup tries this class's package
        // first and then the application package.
        int resId = getResources().getIdentifier("request", "xml", packName);
        if (resId == 0) {
            resId = getResources().getIdentifier("request", "xml", getPackageName());
        }
        if (resId == 0) {
            LogHub.error("", "res/xml/request.xml is missing!");
        } else {
            XmlResourceParser xmlResourceParser = this.getResources().getXml(resId);
            // -1 matches no parser event, so the first pass through the loop only advances to the
            // first event.
            int eventType = -1;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xmlResourceParser.getName().equals("scheme")) {
                        // The registry's name, request and url fields hold the current <scheme>
                        // attributes between its start and end tags; a missing attribute gives
                        // null.
                        registry.name = xmlResourceParser.getAttributeValue(null, "name");
                        registry.request = xmlResourceParser.getAttributeValue(null, "request");
                        registry.url = xmlResourceParser.getAttributeValue(null, "url");
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (xmlResourceParser.getName().equals("scheme")) {
                        // On the closing tag the entry is stored under its name, and the working
                        // fields are reset to "" so the next scheme starts empty.
                        registry.schemes.put(registry.name, new SchemeEntry(registry.request, registry.url));
                        registry.name = "";
                        registry.request = "";
                        registry.url = "";
                    }
                }
                try {
                    eventType = xmlResourceParser.next();
                } catch (Exception e) {
                    LogHub.errorWithCause("", e, e.getMessage());
                }
            }
            xmlResourceParser.close();
        }
        // Runs only after the scheme table has been filled.
        AppManager.getInstance().init();
    }

    @Override
    public void onTerminate() {
        AppManager.getInstance().unregisterReceiver2();
        super.onTerminate();
    }

    /** Cleared before a manual upgrade check (the "more settings" update row). */
    public boolean isReady = false;

    /** The running application, as set in onCreate; null before it. */
    public static LKLApplication getInstance() {
        return (LKLApplication) AppContext.getInstance().application;
    }
}
