package app.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values held for the current login session only.
 */
public class SessionCache {
    public static final Map<String, Object> values = new ConcurrentHashMap<>();

    public static void clear() {
        values.clear();
    }
}
