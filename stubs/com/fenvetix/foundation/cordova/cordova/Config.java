// Stand-in for the old (2.x) Cordova framework's Config (renamed package): the URL whitelist from the
// app's res/xml/config.xml (<access origin="..."/>, "*" for any). Without that file every URL is
// allowed, as in the framework's default config.
package com.fenvetix.foundation.cordova.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Config {
    private static List<String> origins;

    public static synchronized void init(Activity activity) {
        if (origins != null) {
            return;
        }
        List<String> found = new ArrayList<String>();
        int id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
        if (id == 0) {
            found.add("*");
        } else {
            XmlResourceParser xml = activity.getResources().getXml(id);
            try {
                for (int event = xml.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = xml.next()) {
                    if (event == XmlResourceParser.START_TAG && "access".equals(xml.getName())) {
                        String origin = xml.getAttributeValue(null, "origin");
                        if (origin != null) {
                            found.add(origin);
                        }
                    }
                }
            } catch (Exception e) {
                LOG.d("Config", "config.xml unreadable: " + e);
            } finally {
                xml.close();
            }
        }
        origins = found;
    }

    /** An origin matches by scheme and host; "*" and "*.host" patterns match any part. */
    public static synchronized boolean isUrlWhiteListed(String url) {
        if (origins == null || url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost() == null ? "" : uri.getHost();
        for (String origin : origins) {
            if ("*".equals(origin)) {
                return true;
            }
            Uri allowed = Uri.parse(origin.contains("://") ? origin : "http://" + origin);
            String pattern = allowed.getHost() == null ? "" : allowed.getHost();
            boolean hostMatches = pattern.startsWith("*.") ? host.endsWith(pattern.substring(1)) : host.equals(pattern);
            if (hostMatches && (!origin.contains("://") || allowed.getScheme().equals(uri.getScheme()))) {
                return true;
            }
        }
        return false;
    }
}
