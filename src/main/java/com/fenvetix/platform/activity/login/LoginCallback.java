package com.fenvetix.platform.activity.login;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.platform.b.UserRepository;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.config.ShareConfig;

import app.http.HttpResponse;
import app.login.callback.LoginGuide;
import app.net.MtsRequestCallback;

import org.json.JSONObject;

import java.util.Map;

/**
 * Answer to the platform login request. The returned user becomes the platform's signed-in user
 * (kept in UserRepository with its stored gesture), the login screen's "remember" choice is
 * stored for the number, and the app's login guide carries on (protocols, device check, gesture
 * setup).
 */
public class LoginCallback extends MtsRequestCallback {

    private final Object owner;

    public LoginCallback(Object owner, FragmentActivity activity) {
        super(activity);
        this.owner = owner;
    }

    public LoginCallback(Object owner, FragmentActivity activity, String title) {
        this(owner, activity);
        this.title = title;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse request) {
        JSONObject data = response.data == null ? new JSONObject() : response.data;
        ShareConfig user = new ShareConfig();
        user.userId = data.optString("UserId", "");
        user.account = data.optString("Mobile", "");
        // A user that signed in here before keeps the gesture password stored for it.
        ShareConfig stored = UserRepository.getInstance().getCurrentConfig();
        if (user.userId.equals(stored.userId)) {
            user.gesturePassword = stored.gesturePassword;
            user.gesturePwd = stored.gesturePassword;
        }
        UserRepository.getInstance().save(user);
        ApplicationEx.getInstance2().appManager.currentUser = user;
        ApplicationEx.getInstance2().appManager.currentConfig = user;
        ApplicationEx.getInstance2().appManager.shareConfig = user;

        LoginGuide guide;
        if (owner instanceof LoginActivity) {
            LoginActivity activity = (LoginActivity) owner;
            // The number and the encrypted password as this login sent them.
            Map<String, Object> sent = request.getRequest().params.params;
            UserRepository.getInstance().remember(String.valueOf(sent.get("LoginName")),
                    String.valueOf(sent.get("Password")), activity.rememberCheckBox.isChecked());
            guide = activity.resultHelper;
        } else {
            guide = new LoginGuide();
        }
        guide.loadUserFromCache(owner, data);
    }
}
