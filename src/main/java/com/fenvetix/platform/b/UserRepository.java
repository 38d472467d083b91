package com.fenvetix.platform.b;

import android.content.ContentValues;

import app.common.PreferenceHelper;
import com.fenvetix.platform.config.ShareConfig;
import com.fenvetix.platform.db.DatabaseHelper;

/**
 * The platform users stored on this device: the signed-in user's row in DatabaseHelper's t_user
 * table (its gesture password in the gesturePwd column), and per phone number whether the login
 * password is remembered.
 */
public class UserRepository {

    private static UserRepository instance;

    public static synchronized UserRepository getInstance() {
        if (instance == null) {
            instance = new UserRepository();
        }
        return instance;
    }

    /**
     * The signed-in user, or an empty ShareConfig when there is none.
     */
    public ShareConfig getCurrentConfig() {
        ShareConfig config = DatabaseHelper.getInstance().getCurrentUser();
        config.gesturePassword = config.gesturePwd;
        return config;
    }

    /**
     * Stores config as the signed-in user; any other user's row loses the mark.
     */
    public void save(ShareConfig config) {
        ContentValues unmark = new ContentValues();
        unmark.put("isLogin", "0");
        DatabaseHelper.getInstance().database.update("t_user", unmark, "userId <> ?", new String[] {config.userId});

        ContentValues values = new ContentValues();
        values.put("userId", config.userId);
        values.put("account", config.account);
        values.put("prefix", config.prefix);
        values.put("gesturePwd", config.gesturePassword);
        values.put("isLogin", "1");
        DatabaseHelper.getInstance().database.replace("t_user", null, values);
    }

    /**
     * The password stored for phone by a login with "remember" on, or "" when none is.
     */
    public String getSavedPassword(String phone) {
        return PreferenceHelper.getInstance().getString("saved_password_" + phone, "");
    }

    public boolean isRemembered(String phone) {
        return PreferenceHelper.getInstance().getBoolean("remember_password_" + phone, false);
    }

    /**
     * Keeps the (encrypted) password for phone when remember is on, and forgets it otherwise.
     */
    public void remember(String phone, String password, boolean remember) {
        PreferenceHelper preferences = PreferenceHelper.getInstance();
        preferences.putBoolean("remember_password_" + phone, remember);
        if (remember) {
            preferences.putString("saved_password_" + phone, password);
        } else {
            preferences.remove("saved_password_" + phone);
        }
    }

    /**
     * Stores the platform user as the signed-in user, its number as the account; a user that
     * signed in here before keeps its gesture password.
     */
    public void saveUser(com.fenvetix.platform.bean.User user) {
        ShareConfig config = new ShareConfig();
        config.userId = user.userId;
        config.account = user.mobile;
        ShareConfig stored = getCurrentConfig();
        if (config.userId.equals(stored.userId)) {
            config.gesturePassword = stored.gesturePassword;
        }
        save(config);
    }

    /**
     * Rewrites the stored row of this user (its number); the sign-in mark and gesture password
     * stay. t_user holds no name: the session's user keeps it.
     */
    public void update(com.fenvetix.platform.bean.User user) {
        ContentValues values = new ContentValues();
        values.put("account", user.mobile);
        DatabaseHelper.getInstance().database.update("t_user", values, "userId = ?", new String[] {user.userId});
    }
}
