/*
 * Lets the user turn the gesture password on or off, or change it, and asks for the login password
 * before any of these. Toggling the switch or tapping the modify button opens a password dialog.
 * verifyLoginPassword checks the password with the server. On success it either opens
 * SetGestureLockActivity or clears the stored gesture password in the session. refreshSwitchState
 * is the one place that turns the session's hasGesturePwd into the switch status, button and
 * description, and it runs on create, resume, activity result, cancel and failure.
 */
package com.fenvetix.android.activity.setting.accountsafe.gesturepassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.common.SetGestureLockActivity;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.koalaui.component.LabelSwitch;
import com.fenvetix.koalaui.component.SingleLineTextView;

import app.user.UserInfo;
import app.config2.AppManager;
import app.bill.util.AppUtils;
import app.net.MtsRequestCallback;
import app.http.HttpResponse;
import app.util2.StringUtils2;

/**
 * 我的-》设置-》安全中心-》手势密码
 */
public class OpenGesturePasswordActivity extends BaseActivity {

    public LabelSwitch gestureSwitch;
    public SingleLineTextView gesturePasswordButton;
    public TextView descriptionView;

    /**
     * Cleared while refreshSwitchState sets the switch status, so the listener ignores status
     * changes the code makes itself and opens the dialog only for the user's own toggles.
     */
    public boolean switchEnabled = true;
    /**
     * Set only by the modify button. A successful check reads it to go straight to
     * SetGestureLockActivity, and success, cancel and failure each reset it to false.
     */
    public boolean gestureRequested = false; // 标记是修改手势密码还是直接通过开关来修改

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_accountsafe_open_gesturepassword);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getToolbar().setTitle(R.string.managepwd_change_gesturepwd);

        gesturePasswordButton = (SingleLineTextView) findViewById(R.id.id_nodify_gesture_pw);
        gesturePasswordButton.setOnClickListener(this);
        descriptionView = (TextView) findViewById(R.id.id_modify_decrition);

        gestureSwitch = (LabelSwitch) findViewById(R.id.id_switch);
        // Runs before the listener is attached, so the first status shown matches the stored
        // gesture password.
        refreshSwitchState();
        gestureSwitch.setOnSwitchListener(new LabelSwitch.OnSwitchListener() {
            @Override
            public void onSwitch(LabelSwitch.SwitchStatus status) {
                // Both directions ask for the login password first. What happens after a correct
                // password depends on whether a gesture password is stored, not on the status the
                // user picked.
                if (switchEnabled) {
                    if (status == LabelSwitch.SwitchStatus.ON) {
                        showVerifyDialog();
                    }
                    if (status == LabelSwitch.SwitchStatus.OFF) {
                        showVerifyDialog();
                    }
                }
            }
        });
    }

    @Override
    public void onAppResumed() {
        // Re-reads the session on every resume, so changes made on other screens show up here.
        refreshSwitchState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes for any request code and result, including a cancelled SetGestureLockActivity
        // (request code 2), so the switch falls back to the stored state.
        refreshSwitchState();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.id_nodify_gesture_pw:
                gestureRequested = true;
                showVerifyDialog();
                break;
        }
    }

    public final void showVerifyDialog() {
        // An 11-character number is split at indices 0–3, 3–7 and 7–11 into groups of 3, 4 and 4
        // characters, with "-" passed as the separator. Numbers of any other length are shown
        // unchanged.
        String userName = AppManager.getInstance().userSession.userInfo.mobile;
        if (userName.length() == 11) {
            StringBuilder stringBuilder = new StringBuilder();
            StringUtils2.insertSeparator(userName, 0, 3, stringBuilder, "-");
            StringUtils2.insertSeparator(userName, 3, 7, stringBuilder, "-");
            stringBuilder.append(userName.substring(7, 11));
            userName = stringBuilder.toString();
        }
        String content = String.format(getString(R.string.managepwd_current_user_text), userName);

        // The entered text comes back to onResult as a String. Cancelling resets the modify flag
        // and re-syncs the switch, which undoes the user's toggle.
        DialogController.getInstance().showInputDialog(this, content, "",
                getString(R.string.input_fenvetix_password), "", 6, 20, true, true,
                new DialogController.ResultCallback() {
                    @Override
                    public void onResult(Object o) {
                        verifyLoginPassword((String) o);
                    }

                    @Override
                    public void onCancel() {
                        gestureRequested = false;
                        refreshSwitchState();
                    }
                });
    }

    /**
     * 验证登录密码
     */
    public final void verifyLoginPassword(String password) {
        AppUtils.checkPasswordRequest(password).execute(new MtsRequestCallback(this) {
            @Override
            public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {

                // After a correct password there are three paths. A modify request opens
                // SetGestureLockActivity. Otherwise, if a gesture password exists it is switched
                // off. If none exists, SetGestureLockActivity is opened to create one.
                if (gestureRequested) {
                    Intent intent = new Intent(getApplicationContext(), SetGestureLockActivity.class);
                    startActivityForResult(intent, 2);
                    gestureRequested = false;

                } else {
                    if (AppManager.getInstance().userSession.userInfo.hasGesturePwd()) {
                        UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
                        // Emptying gesturePwd, clearing openGesturePwd and writing the info back
                        // through updateUserInfo is what switches the feature off. The refresh
                        // that follows then reads hasGesturePwd as false.
                        userInfo.gesturePwd = "";
                        userInfo.openGesturePwd = false;
                        AppManager.getInstance().userSession.updateUserInfo(userInfo);

                        refreshSwitchState();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), SetGestureLockActivity.class);
                        startActivityForResult(intent, 2);
                    }
                }
            }

            @Override
            public void onFailureHook(boolean onMTSResponse, MTSResponse mtsResponse, HttpResponse httpResponse, Throwable throwable) {
                // A failed check leaves the stored state alone and moves the switch back to match
                // it.
                gestureRequested = false;
                refreshSwitchState();
            }
        }).start();
    }

    /**
     * 设置当前Switch按钮是否开启或者关闭
     */
    public final void refreshSwitchState() {

        switchEnabled = false;

        // The description is visible only when no gesture password exists, and the modify button
        // only when one does.
        if (AppManager.getInstance().userSession.userInfo.hasGesturePwd()) {
            descriptionView.setVisibility(View.GONE);

            gesturePasswordButton.setVisibility(View.VISIBLE);

            gestureSwitch.setSwitchStatus(LabelSwitch.SwitchStatus.ON);
        } else {
            descriptionView.setVisibility(View.VISIBLE);

            gesturePasswordButton.setVisibility(View.GONE);

            gestureSwitch.setSwitchStatus(LabelSwitch.SwitchStatus.OFF);
        }

        switchEnabled = true;
    }

}
