// Stand-in for ShareSDK: hands out sharing targets by name, one per name (see Platform).
package cn.sharesdk.framework;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new LinkedHashMap<>();

    /** One target per name; ids are handed out from 1 in the order the names are first asked for. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name, platforms.size() + 1);
            platforms.put(name, platform);
        }
        return platform;
    }
}
