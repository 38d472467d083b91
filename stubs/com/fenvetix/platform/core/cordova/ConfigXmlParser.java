// Stand-in for the Cordova framework's ConfigXmlParser (renamed package): reads the plug-ins of
// res/xml/config.xml (<feature name="..."><param name="android-package" value="..."/></feature>).
package com.fenvetix.platform.core.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class ConfigXmlParser {
    public static List<PluginEntry> parse(Context context) {
        List<PluginEntry> entries = new ArrayList<>();
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            return entries;
        }
        String service = null, pluginClass = null;
        boolean onload = false;
        try (XmlResourceParser xml = context.getResources().getXml(id)) {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && "feature".equals(xml.getName())) {
                    service = xml.getAttributeValue(null, "name");
                    pluginClass = null;
                    onload = false;
                } else if (event == XmlPullParser.START_TAG && "param".equals(xml.getName()) && service != null) {
                    String name = xml.getAttributeValue(null, "name");
                    if ("android-package".equals(name)) {
                        pluginClass = xml.getAttributeValue(null, "value");
                    } else if ("onload".equals(name)) {
                        onload = "true".equals(xml.getAttributeValue(null, "value"));
                    }
                } else if (event == XmlPullParser.END_TAG && "feature".equals(xml.getName())) {
                    if (pluginClass != null) {
                        entries.add(new PluginEntry(service, pluginClass, onload));
                    }
                    service = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("res/xml/config.xml can't be read", e);
        }
        return entries;
    }
}
