package app.home;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Home page data kept in memory for the logged-in user; cleared when the user's data is cleared.
 */
public class HomeCache {
    public static volatile HomeCache instance;
    public final Map<String, Object> entries = new ConcurrentHashMap<>();

    public static HomeCache getInstance() {
        if (instance == null) {
            synchronized (HomeCache.class) {
                if (instance == null)
                    instance = new HomeCache();
            }
        }
        return instance;
    }

    public void clear() {
        entries.clear();
    }
}
