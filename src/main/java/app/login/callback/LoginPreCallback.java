/*
 * Handles the login pre-check response for a given phone number and password. It copies the
 * slide-verification flag and both tokens into the shared LoginVerifyController. It then shows the
 * security verification when NeedImgToken is "1", or otherwise logs in at once with an empty
 * verification token. The activity given to super and the one used for verification and login can
 * be different instances.
 */
package app.login.callback;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;
import app.util2.StringUtils2;

import com.fenvetix.android.net.MTSResponse;

import org.json.JSONObject;

/**
 * 登录预处理
 */
public class LoginPreCallback extends MtsRequestCallback {
    public final String phoneNumber;
    public final String password;
    public final LoginVerifyController verifyController;
    public final FragmentActivity verifyActivity;

    public LoginPreCallback(LoginVerifyController controller, FragmentActivity activity, FragmentActivity verifyActivity, String phoneNumber, String password) {
        super(activity);
        this.verifyController = controller;
        this.verifyActivity = verifyActivity;
        this.phoneNumber = phoneNumber;
        this.password = password;
    }

    @Override
    public void onResponseHook(MTSResponse result, HttpResponse response) {
        JSONObject responseData = result.data;

        String loginToken = responseData.optString("LoginToken");
        String imgToken = responseData.optString("NeedImgToken");
        String slideFalg = responseData.optString("SlideFlag");
        // Example: SlideFlag missing or "0" gives false, while "1" or any other non-empty value
        // gives true. showVerification reads this flag, so it must be set before that call.
        if (TextUtils.isEmpty(slideFalg) || "0".equals(slideFalg)) {//SlideFlag 为空或为0时不显示滑动验证码
            verifyController.slideVerifyRequired = false;
        } else {
            verifyController.slideVerifyRequired = true;
        }

        verifyController.imgToken = imgToken;
        verifyController.loginToken = loginToken;

        // Tokens are stored first because the slide dialog path later logs in from the
        // controller's fields, not from these locals.
        if (StringUtils2.contentEquals(imgToken, "1")) {
            // 需要先进行安全验证
            verifyController.showVerification(verifyActivity);
        } else {
            // login without image token
            verifyController.login(verifyActivity, phoneNumber, password, loginToken, "");
        }
    }

    @Override
    public String getTitle() {
        return "正在登录...";
    }
}
