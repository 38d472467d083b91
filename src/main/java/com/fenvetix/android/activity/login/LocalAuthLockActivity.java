/*
 * A lock screen that unlocks a returning user with a fingerprint instead of a password.
 * initContent hides the bars, shows the avatar stored under the user's mobile number, and sends
 * the user to login when nothing is stored under that number's CoreUserId key. Otherwise it wires
 * the touch-ID image and text to retry and starts BiometricAuth at once. On success,
 * finishWithSuccess queries user info, calls logout on the session and returns RESULT_OK. Error
 * types 7 and 9, and the other-user button, go to login and close.
 */
package com.fenvetix.android.activity.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.avos.avoscloud.AVInstallation;
import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;

import app.account.AccountUtils;
import app.http.RequestParams;
import app.util2.StringUtils2;
import app.bundle.upgrade2.BundlePaths;
import com.fenvetix.library.util.ToastUtil;
import app.http.HttpClient;
import app.core.BiometricAuth;
import app.config2.AppManager;
import app.common.PreferenceHelper;
import app.user.UserInfo;
import app.login.callback.InvalidUserCheckCallback;

import java.util.Map;

/**
 * 指纹验证
 */

public class LocalAuthLockActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.plat_activity_local_auth_lock);
        this.hideSystemBar();
        this.hideToolbar();

        // 头像
        ImageView avatarImage = (ImageView) findViewById(R.id.plat_activity_register_lockpattern_gesture_avatar_img);
        UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
        String mobile;
        String avatarPath;
        // The assignment inside the condition sets mobile only when userInfo is non-null.
        if (userInfo != null && StringUtils2.isNotEmpty(mobile = userInfo.mobile)) {
            // Builds rootDir/<mobile>/imgHead.jpg.
            avatarPath = String.format("%s/%s/%s", BundlePaths.getInstance().rootDir, mobile, "imgHead.jpg");
        } else {
            avatarPath = "";
        }
        // The path is empty when there is no user. When loadBitmap returns null, the layout's
        // default image stays.
        Bitmap avatar = ToastUtil.loadBitmap(avatarPath);
        if (avatar != null) {
            avatarImage.setImageBitmap(avatar);
        }

        /** 若没有已保存的凭证，则跳转至登录界面 **/
        String key = "CoreUserId" + (userInfo != null ? userInfo.mobile : null);
        String gesture = PreferenceHelper.getInstance().getString(key, "");
        // 跳转登录界面
        if (TextUtils.isEmpty(gesture)) {
            // Going to login, finishing and returning here means no click listeners are set and no
            // fingerprint prompt starts.
            AccountUtils.goToLogin(this);
            finish();
            return;
        }

        findViewById(R.id.plat_activity_local_auth_touchid_img).setOnClickListener(this);           //指纹图片
        findViewById(R.id.plat_activity_local_auth_touchid_text).setOnClickListener(this);          //指纹文字
        findViewById(R.id.plat_activity_local_auth_lock_other_user_btn).setOnClickListener(this);

        // The prompt starts as soon as the screen opens, so no tap is needed the first time.
        startFingerprintAuth();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plat_activity_local_auth_touchid_img:
            case R.id.plat_activity_local_auth_touchid_text:
                //调指纹验证
                startFingerprintAuth();
                break;
            case R.id.plat_activity_local_auth_lock_other_user_btn:
                //重新登陆
                AccountUtils.goToLogin(this);
                finish();
                break;
            default:
                break;
        }
    }

    public final void startFingerprintAuth() {
        // Each call creates a new BiometricAuth, so every tap on the image or text starts a fresh
        // attempt.
        BiometricAuth auth = new BiometricAuth();
        auth.listener = new BiometricAuth.AuthListener() {
            @Override
            public void onSucceeded() {
                finishWithSuccess();
            }

            // A failed match and a cancel do nothing, which leaves the screen open for another
            // tap.
            @Override
            public void onFailed() {

            }

            @Override
            public void onError(int errorType, CharSequence error) {
                // Only these two error types end the session. Any other error is ignored.
                if (errorType == 7 || errorType == 9) {
                    // 多次错误，退出登录
                    logoutAndFinish();
                }
            }

            @Override
            public void onCancelled() {

            }
        };

        auth.startAuthentication();
    }

    /**
     * Sends the user-info query with the push installation id, then marks the session user logged
     * in and saves it (UserManager.logout) and returns RESULT_OK to the caller.
     */
    public final void finishWithSuccess() {
        // 查询用户信息
        RequestParams params = new RequestParams((Map) null);
        // Sends the push installation id from AVInstallation as PushToken.
        params.putString("PushToken", AVInstallation.getCurrentInstallation().getInstallationId());

        HttpClient.request("common/queryUserInfo.do")
                .setParams(params)
                .setCallback(new InvalidUserCheckCallback())
                .execute();

        // Runs right after execute, without reading the query's response.
        AppManager.getInstance().userSession.logout();
        // RESULT_OK tells the launching screen that the unlock succeeded.
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Does the same as the other-user button: go to login and close this screen.
     */
    public final void logoutAndFinish() {
        AccountUtils.goToLogin(this);
        finish();
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

}
