/*
 * Unlock screen that checks a drawn gesture against the MD5 hash stored on the session's user
 * info. Startup shows the user's avatar from the images directory and a masked phone number, and
 * leaves for login when the session has no core user id. A match refreshes user info from the
 * server, clears the error count and finishes with RESULT_OK. A miss increments a count kept in
 * PreferenceHelper under key_gesture_error_count, and at five a dialog offers to forget the
 * gesture. The two bottom buttons lead either to forgetting the gesture or straight to the login
 * screen.
 */
package com.fenvetix.android.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVInstallation;
import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.koalaui.module.lockpattern.LockPatternView;

import app.analytics.Analytics;
import platform.framework.app.common.Callbacks;
import app.common.DeviceDataReporter;
import app.common.PreferenceHelper;
import app.user.UserInfo;
import app.login.callback.InvalidUserCheckCallbackB;
import app.config2.AppManager;
import app.http.HttpClient;
import app.bundle.upgrade2.BundlePaths;
import com.fenvetix.library.util.ToastUtil;
import app.http.RequestParams;
import app.util2.StringUtils2;
import app.util.security.HashUtils;
import app.ui.dialog.AlertDialogFragment;
import app.account.AccountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginGestureLockActivity extends BaseActivity implements
        LockPatternView.PatternListener {
    public TextView promptText;
    /**
     * Reused buffer holding the row and column digits of the latest pattern. It is emptied at the
     * start of each detection.
     */
    public StringBuilder patternBuilder;
    /**
     * Holds a copy of the last wrong pattern, which is redrawn in Wrong mode.
     */
    public List<LockPatternView.PatternCell> cellList;
    public LockPatternView patternView;
    public UserInfo userInfo;
    /**
     * 保存的手势密码
     */
    public String savedGesture;
    public final Callbacks.Listener listener = new Callbacks.Listener() {};

    @Override
    public boolean needsLogin() {
        return false;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.plat_activity_register_lockpattern);

        hideSystemBar();

        hideToolbar();

        promptText = (TextView) this
                .findViewById(R.id.plat_activity_register_lockpattern_gesture_prompt_text);

        patternView = (LockPatternView) this
                .findViewById(R.id.plat_activity_register_lockpattern_gesture_lock_pattern_view);

        AccountUtils.adjustLockPatternLayout(this,patternView);

        // Both bottom buttons use this activity as their click listener, and onViewClick tells
        // them apart by id.
        this.findViewById(R.id.plat_activity_register_lock_pattern_bottom_left_btn)
                .setOnClickListener(this);
        this.findViewById(R.id.plat_activity_register_lockpattern_gesture_bottom_right_btn)
                .setOnClickListener(this);

        patternView.setOnPatternListener(this);
        patternBuilder = new StringBuilder();
        cellList = new ArrayList<>();

        // Takes the session user and its gesture hash once. Later checks compare against this
        // saved hash, not the live session value.
        this.userInfo = AppManager.getInstance().userSession.userInfo;
        savedGesture = this.userInfo.gesturePwd;

        ImageView avatarImageView = (ImageView) this
                .findViewById(R.id.plat_activity_register_lockpattern_gesture_avatar_img);

        UserInfo userInfo =
                AppManager.getInstance().userSession.userInfo;
        String path;
        // The avatar path is imagesDir/mobile/imgHead.jpg. Without a mobile number the path is
        // empty, and the bitmap is set only when loading returns non-null, so the layout's default
        // image stays.
        if (userInfo != null && StringUtils2.isNotEmpty(userInfo.mobile)) {
            path = String.format("%s/%s/%s", BundlePaths.getInstance().getImagesDir(),
                    userInfo.mobile, "imgHead.jpg");
        } else {
            path = "";
        }

        Bitmap bitmap = ToastUtil.loadBitmap(path);
        if (bitmap != null) {
            avatarImageView.setImageBitmap(bitmap);
        }

        // 显示用户手机号码
        if (userInfo != null && StringUtils2.isNotEmpty(userInfo.mobile) && userInfo.mobile.length() == 11) {
            StringBuilder phone = new StringBuilder();
            phone.append(userInfo.mobile.substring(0, 3)).append("****")
                    .append(userInfo.mobile.substring(7, 11));
            promptText.setText(phone.toString());
        } else {
            promptText.setText("绘制解锁图案");
        }

        // An empty coreUserId triggers resetAndExit, which clears the error count, opens login and
        // finishes this activity.
        if (TextUtils.isEmpty(AppManager.getInstance().userSession.userInfo.coreUserId)) {
            // 返回的用户信息为空
            resetAndExit();
        }

        // Records a pageTrace event labelled Login-9 together with the user's mobile number.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", userInfo.mobile);
        map.put("label", "Login-9");
        Analytics.trackEvent("pageTrace",map);


    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {

    }

    /**
     * Encodes each cell as its row followed by its column, concatenated, so cells (0,0), (1,1),
     * (2,2) give "001122". The MD5 of that string must equal savedGesture. An empty saved hash
     * never matches, so every attempt then counts as a miss. A null pattern is ignored.
     */
    @Override
    public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
        if (pattern == null) {
            return;
        }
        patternBuilder.setLength(0);
        for (int i = 0; i < pattern.size(); i++) {
            LockPatternView.PatternCell patternCell = pattern.get(i);
            patternBuilder.append(patternCell.row).append(patternCell.column);
        }

        if (StringUtils2.isNotEmpty(savedGesture) &&
                savedGesture.equals(HashUtils.md5(patternBuilder.toString()))) {

            Analytics.trackLabeledEvent("UserLogin", "GestureLoginSuccess", "");

            // Requests common/queryUserInfo.do with the push installation id as PushToken.
            // InvalidUserCheckCallbackB handles the reply, and the activity finishes without
            // waiting for it.
            RequestParams requestParams = new RequestParams((Map) null);
            requestParams.put("PushToken", AVInstallation.getCurrentInstallation().getInstallationId());
            HttpClient.request("common/queryUserInfo.do").params(requestParams).callback(new InvalidUserCheckCallbackB()).execute();

            patternView.clearPattern();
            // Resets the failure count so the next unlock starts with the full five attempts.
            clearErrorCount();

            AppManager.getInstance().userSession.updateUserInfo(userInfo);

            AppManager.getInstance().userSession.logout();
            setResult(RESULT_OK);
            finish();
        } else {
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
            // The count is read from preferences, so misses persist across launches of this screen
            // until something clears the key.
            int errorCount = getErrorCount() + 1;
            preferenceHelper.editor.putInt("key_gesture_error_count", errorCount);
            preferenceHelper.commit();

            promptText.setTextColor(Color.parseColor("#ff3e3e"));
            // Remaining attempts are 5 minus the stored count, so after the second miss the prompt
            // shows 3.
            promptText.setText(String.format(getString(R.string.plat_gesture_pwd_what_error),
                    5 - getErrorCount()));
            // From the fifth miss on, a message dialog appears. Only its middle button calls
            // forgetGesture, which wipes the gesture and goes to login.
            if (getErrorCount() >= 5) {

                DialogController.getInstance().showMessageWithListener(this, null,
                        getString(R.string.plat_gesture_input_five_error),
                        new AlertDialogFragment.AlertConfig.AlertCallback() {
                            @Override
                            public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType,
                                                      AlertDialogFragment alertDialogFragment) {
                                if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.MIDDLE_BUTTON) {
                                    forgetGesture(LoginGestureLockActivity.this);
                                }
                            }
                        });
            }

            // Copies the pattern so the view can redraw it in red. After 500 ms the drawing is
            // cleared for the next attempt.
            cellList.clear();
            cellList.addAll(pattern);

            patternView.setPattern(LockPatternView.DisplayMode.Wrong, cellList);
            patternView.postDelayed(new Runnable() {
                @Override
                public void run() {

                    patternView.clearPattern();
                }
            }, 500L);
        }
    }

    /**
     * Back opens the home screen instead of closing this activity, so the lock stays in its task.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Asks DeviceDataReporter to refresh location before the base teardown runs.
        DeviceDataReporter.getInstance().refreshLocation();
        super.onDestroy();
    }

    @Override
    public void onViewClick(View v) {
        // The left button opens a confirm dialog that is always dismissed, and only its right
        // button runs forgetGesture. The right bottom button clears the count and goes to login
        // without touching the saved gesture.
        if (v.getId() == R.id.plat_activity_register_lock_pattern_bottom_left_btn) {
            DialogController.getInstance().showTwoButtonMessage(this, "", getString(R.string.plat_forget_gestrue_pwd_login_prompt),
                    getString(R.string.com_cancel), getString(R.string.plat_aging_login),
                    new AlertDialogFragment.AlertConfig.AlertCallback() {
                        @Override
                        public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType,
                                                  AlertDialogFragment alertDialogFragment) {
                            DialogController.getInstance().dismissDialog();
                            if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
                                forgetGesture(LoginGestureLockActivity.this);
                            }
                        }
                    });
        } else if (v.getId() == R.id.plat_activity_register_lockpattern_gesture_bottom_right_btn) {
            clearErrorCount();
            AccountUtils.goToLogin(this);
            finish();
        }
    }

    /**
     * A missing key reads as 0.
     */
    public final int getErrorCount() {
        return PreferenceHelper.getInstance().preferences.getInt(
                "key_gesture_error_count", 0);

    }

    public final void resetAndExit() {
        clearErrorCount();
        AccountUtils.goToLogin(this);
        finish();
    }

    /**
     * Removes the key rather than writing 0, which relies on getErrorCount defaulting to 0.
     */
    public final void clearErrorCount() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        preferenceHelper.editor.remove("key_gesture_error_count");
        preferenceHelper.commit();
    }

    /**
     * Takes the activity explicitly so dialog callbacks can use it. It clears the count, empties
     * gesturePwd and sets loggedIn to false on the session user, then opens login and finishes.
     */
    public static void forgetGesture(LoginGestureLockActivity activity) {
        activity.clearErrorCount();

        AppManager.getInstance().userSession.userInfo.gesturePwd = "";
        AppManager.getInstance().userSession.userInfo.loggedIn = false;
        AccountUtils.goToLogin(activity);
        activity.finish();
    }
}
