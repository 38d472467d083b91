package app.user;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import app.bill.util.AppUtils;
import app.common.PreferenceHelper;
import app.config2.AppManager;
import app.core.AppConfig;
import app.http.HttpClient;
import app.store.UserStore;

import androidx.lifecycle.MutableLiveData;

import com.fenvetix.library.net.HttpRequestUtil;
import com.fenvetix.platform.activity.login.SaveUserLoginInfo;
import com.fenvetix.platform.bean.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * 用户信息管理器
 */
public class UserManager {
    /**
     * login() replaces this object, so a reference taken earlier keeps the previous user's data.
     */
    public UserInfo userInfo = new UserInfo();
    public MutableLiveData<Boolean> loginState = new MutableLiveData<>();


    {
        // Instance initializer that runs on every construction; the init callback merges the
        // stored user JSON into userInfo.
        UserStore.getInstance().init(new UserStore.InitCallback() {
            @Override
            public void onInit() {
                loadFromJson(UserStore.getInstance().getUserJson());
            }

            @Override
            public void onUpgrade(int oldVersion, int newVersion) {
            }
        });
    }

    /**
     * loginState is written only when it is still empty or differs from userInfo.loggedIn.
     */
    public LiveData<Boolean> observeLoginState() {
        if (loginState.getValue() == null || loginState.getValue() != userInfo.loggedIn) {
            loginState.setValue(userInfo.loggedIn);
        }
        return loginState;
    }

    public void unregister() {
        UserStore.getInstance().updateUser(userInfo);
    }

    public void updateUserInfo(UserInfo user) {
        UserStore.getInstance().updateUser(user);
    }

    public void logout() {
        userInfo.loggedIn = true;
        if (loginState.getValue() == null || loginState.getValue() != userInfo.loggedIn) {
            loginState.setValue(userInfo.loggedIn);
        }
        userInfo.realnameTime = 0L;
        AppUtils.putParameterValue(userInfo.terminalId, userInfo.macKey);
        AppUtils.putSettingValue(userInfo.terminalId, userInfo.pinKey);
        AppUtils.putValueCache(userInfo.terminalId, userInfo.workKey);

        if (PreferenceHelper.getInstance().preferences.getBoolean("login_out", false)) {
            PreferenceHelper helper = PreferenceHelper.getInstance();
            helper.editor.remove("login_out");
            helper.save();
        }
        // 更新缓存中的用户信息
        UserStore.getInstance().updateUser(userInfo);
        // The platform code reads the logged-in user from its own session: filled as its login
        // fills it, from the fields of the same names.
        SaveUserLoginInfo.save(new Gson().fromJson(new Gson().toJson(userInfo), User.class));
        // It reads the server session from its own cookie store (CookieUtil, as the lottery's login
        // does): the cookies the app's login got for the app's server go there too.
        for (Cookie cookie : HttpClient.getInstance().client.cookieJar().loadForRequest(HttpUrl.get(AppConfig.getUrl()))) {
            BasicClientCookie session = new BasicClientCookie(cookie.name(), cookie.value());
            session.setDomain(cookie.domain());
            session.setPath(cookie.path());
            HttpRequestUtil.getCookieStore(AppManager.getInstance().getContext()).addCookie(session);
        }
    }

    /**
     * userInfo is replaced first, so the key writes and saveUser both use the new user. Keys are
     * written only when terminalId, macKey and workKey are all non-null; pinKey isn't checked.
     */
    public void login(UserInfo user) {
        userInfo = user;
        AppManager.getInstance().updateAnalyticsUser();
        if (user.terminalId != null && user.macKey != null && user.workKey != null) {
            AppUtils.putParameterValue(user.terminalId, user.macKey);
            AppUtils.putSettingValue(user.terminalId, user.pinKey);
            AppUtils.putValueCache(user.terminalId, user.workKey);
        }
        UserStore.getInstance().saveUser(user);
    }

    /**
     * Null or empty input does nothing. Parsed fields merge into the existing userInfo instead of
     * replacing it. A JsonSyntaxException thrown while parsing is printed, and nothing is saved.
     */
    public void loadFromJson(String behalfUserJson) {
        if (TextUtils.isEmpty(behalfUserJson)) return;
        try {
            JsonObject section = new Gson().fromJson(behalfUserJson, JsonObject.class);
            userInfo.update(section);
            UserStore.getInstance().saveUser(userInfo);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /** Session settings read at start; agree is true once the privacy agreement is accepted. */
    public final Config config = new Config();

    public final LoginCheck loginCheck = new LoginCheck();

    public LoginCheck getCallback() {
        return loginCheck;
    }

    public static class Config {
        public boolean agree;
    }

    /** Reports to the caller whether a user is logged in now. */
    public class LoginCheck {
        public void login(android.app.Activity activity, LoginResult result) {
            result.onResult(userInfo.loggedIn);
        }
    }

    public interface LoginResult {
        void onResult(boolean isLogin);
    }

    /** Forgets the signed-in user in memory on leaving the app; the stored user stays. */
    public void clear() {
        userInfo = new UserInfo();
    }
}
