package app.upgrade2;

import app.common.PreferenceHelper;

/**
 * The app's usage session: started when the app comes to the front, kept alive by the user's
 * actions, and over once it has been idle longer than TIMEOUT. The last activity time is stored,
 * so a restart within the timeout restores the session.
 */
public class SessionHelper {
    public static final long TIMEOUT = 30 * 60 * 1000L;
    public static final String KEY = "session_last_active";
    public static volatile SessionHelper instance;

    public boolean active;
    public long lastActive;

    public static SessionHelper getInstance() {
        if (instance == null) {
            synchronized (SessionHelper.class) {
                if (instance == null)
                    instance = new SessionHelper();
            }
        }
        return instance;
    }

    public static void restore() {
        SessionHelper helper = getInstance();
        helper.lastActive = PreferenceHelper.getInstance().getLong(KEY, 0L);
        helper.active = helper.lastActive > 0 && System.currentTimeMillis() - helper.lastActive <= TIMEOUT;
    }

    public static void startSession() {
        SessionHelper helper = getInstance();
        if (!helper.active) {
            helper.active = true;
            keepAlive();
        }
    }

    public static void checkSessionTimeout() {
        SessionHelper helper = getInstance();
        if (helper.active && System.currentTimeMillis() - helper.lastActive > TIMEOUT) {
            helper.active = false;
            PreferenceHelper.getInstance().remove(KEY);
        }
    }

    public static void keepAlive() {
        SessionHelper helper = getInstance();
        helper.lastActive = System.currentTimeMillis();
        PreferenceHelper.getInstance().putLong(KEY, helper.lastActive);
    }

    public static void refresh() {
        checkSessionTimeout();
        startSession();
        keepAlive();
    }

    public static void prepare() {
        refresh();
    }
}
