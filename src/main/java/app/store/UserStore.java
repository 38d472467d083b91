package app.store;

import android.content.Context;
import android.content.SharedPreferences;

import app.config2.AppManager;
import app.user.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the logged-in user on disk as JSON, under the keys UserInfo.update reads back.
 * init() reports the stored user to its callback, and an upgrade when the stored format version is
 * older than VERSION.
 */
public class UserStore {
    public static final int VERSION = 1;
    public static volatile UserStore instance;

    public final SharedPreferences preferences;

    public UserStore() {
        preferences = AppManager.getInstance().getContext().getSharedPreferences("user_store", Context.MODE_PRIVATE);
    }

    public static UserStore getInstance() {
        if (instance == null) {
            synchronized (UserStore.class) {
                if (instance == null)
                    instance = new UserStore();
            }
        }
        return instance;
    }

    public void init(InitCallback callback) {
        int version = preferences.getInt("version", VERSION);
        if (version < VERSION) {
            callback.onUpgrade(version, VERSION);
        }
        preferences.edit().putInt("version", VERSION).apply();
        callback.onInit();
    }

    public String getUserJson() {
        return preferences.getString("user", "");
    }

    public void saveUser(UserInfo user) {
        JSONObject json = new JSONObject();
        try {
            json.put("CoreUserId", user.coreUserId);
            json.put("UserId", user.userId);
            json.put("Mobile", user.mobile);
            json.put("CustomerName", user.customerName);
            json.put("TerminalId", user.terminalId);
            json.put("Identifier", user.identifier);
            json.put("AccessToken", user.accessToken);
            json.put("RefreshToken", user.refreshToken);
            json.put("WorkKey", user.workKey);
            json.put("MacKey", user.macKey);
            json.put("LineNo", user.lineNo);
            json.put("CustomerLevel", user.customerLevel);
            json.put("AccountNo", user.accountNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        preferences.edit().putString("user", json.toString()).apply();
    }

    public void updateUser(UserInfo user) {
        saveUser(user);
    }

    public interface InitCallback {
        void onInit();

        void onUpgrade(int oldVersion, int newVersion);
    }
}
