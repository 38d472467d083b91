/*
 * Manages login security: links to the forget-password and change-password screens, a gesture-lock
 * switch with a modify row, and a fingerprint switch wired only when the device reports a
 * biometric type. Each switch toggle and the modify-gesture tap go through showPasswordDialog.
 * saveLoginSetting then verifies the password with the server and only afterwards changes the
 * shared session UserInfo or launches SetGestureLockActivity. refreshSwitches redraws both
 * switches from UserInfo. The two listener-enabled flags are cleared around each programmatic
 * setSwitchStatus so the listeners don't reopen the dialog.
 */
package com.fenvetix.android.activity.setting.safe;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.common.SetGestureLockActivity;
import com.fenvetix.android.activity.login.ForgetPasswordActivity;
import com.fenvetix.android.activity.setting.accountsafe.managepassword.InputCurrentPWActivity;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.koalaui.component.LabelSwitch;

import app.config2.AppManager;
import app.user.UserInfo;
import app.net.MtsRequestCallback;
import app.bill.util.AppUtils;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.core.BiometricAuth;
import app.http.HttpClient;
import app.bundle.LauncherManager;
import app.ui.dialog.AlertDialogFragment;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 登录设置Activity
 */
public class LoginSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 忘记密码
     */
    public LinearLayout forgetPasswordLayout;

    /**
     * 修改登录密码
     */
    public LinearLayout changePasswordLayout;

    /**
     * 修改手势密码
     */
    public LinearLayout gestureSettingLayout;
    /**
     * 手势密码开关
     */
    public LabelSwitch gestureSwitch;

    /**
     * 是否开启指纹
     */
    public boolean fingerprintEnabled = false;

    /**
     * 手势开关开启锁: 循环触发问题
     */
    public boolean gestureListenerEnabled = true;

    /**
     * Guard for touchSwitch's listener, with the same role as gestureListenerEnabled: it is false
     * while code sets the switch, so that change is not treated as a user toggle.
     */
    public boolean touchListenerEnabled = true;

    /**
     * 指纹
     */
    public LabelSwitch touchSwitch;

    /**
     * Set by a tap on the modify-gesture row. After the password check, saveLoginSetting then
     * launches SetGestureLockActivity instead of toggling the lock. It is cleared on cancel, on
     * failure and once that activity is launched.
     */
    public boolean gestureSetupPending = false;

    /**
     * Builds the dialog title from the session mobile number and asks for the login password.
     * isGesture is passed on to saveLoginSetting and picks which setting the verified password
     * applies to.
     */
    public final void showPasswordDialog(boolean isGesture) {
        String mobile = AppManager.getInstance().userSession.userInfo.mobile;
        // Only an 11-character number is regrouped 3-4-4, e.g. 12345678901 becomes 123-4567-8901;
        // any other length is shown as stored. A null mobile would throw here.
        if (mobile.length() == 11) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(mobile.substring(0, 3)).append("-");
            stringBuilder.append(mobile.substring(3, 7)).append("-");
            stringBuilder.append(mobile.substring(7, 11));
            mobile = stringBuilder.toString();
        }
        String titleString = String.format(getString(R.string.managepwd_current_user_text), mobile);
        DialogController.getInstance().showInputDialog(LoginSettingActivity.this, titleString, "",
                getString(R.string.input_fenvetix_password), "", 6, 20, true, true, new DialogController.ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        // The result is cast to String and sent for server verification; no
                        // setting changes until that request answers.
                        saveLoginSetting((String) result, isGesture);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling drops any pending gesture setup and redraws the switches from
                        // the unchanged UserInfo. That puts back a switch the user had flipped
                        // before the dialog appeared.
                        gestureSetupPending = false;
                        refreshSwitches();
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.id_ForgetPwd:
                // 忘记密码
                intent = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.id_managepwd_change_loginpwd:
                // 修改登录密码
                intent = new Intent(this, InputCurrentPWActivity.class);
                startActivity(intent);
                break;
            case R.id.id_modify_gesture_pw:
                // 修改手势密码
                gestureSetupPending = true;
                showPasswordDialog(true);

                break;
            default:
                break;
        }
    }

    @Override
    public void onAppResumed() {
        // Redraws on every resume, so the switches follow the session UserInfo when the user
        // returns from another screen.
        refreshSwitches();
    }


    /**
     * 通知用户需要去设置中启用指纹功能
     */
    public final void showFingerprintNotSetDialog() {
        DialogController.getInstance().showMessageWithButton(LoginSettingActivity.this, "",
                "您的指纹尚未设置，请先设置您的指纹", "知道了", new AlertDialogFragment.AlertConfig.AlertCallback() {
                    @Override
                    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog) {
                        dialog.applyCancelable(false);
                    }
                });
    }


    /**
     * 开启指纹功能时自动去签约
     */
    public final void signFingerprintAgreement() {
        // Builds the batchSign.do body: agrtList holds one entry with agrtType FINGERPRINT and
        // operType SIGN.
        RequestParams params = new RequestParams((Map) null);

        JSONArray signList = new JSONArray();
        String agrtType = "FINGERPRINT";
        String operType = "SIGN";
        try {
            // If parsing throws, the empty array created above is sent instead.
            signList = new JSONArray("[{\"agrtType\":\"" + agrtType + "\",\"operType\":\"" + operType + "\"}]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.putValue("agrtList", signList);

        // The response hook is empty and isRetryEnabled returns false. The outcome of signing
        // therefore has no effect on this screen, and a failed request is not repeated.
        HttpClient.request("batchSign.do").params(params).method("POST").setCallback(new MtsRequestCallback() {
            @Override
            public void onResponseHook(MTSResponse response, HttpResponse error) {
            }

            @Override
            public boolean isRetryEnabled() {
                return false;
            }
        }).execute();

    }


    /**
     * Sets both switches from the session UserInfo. The gesture switch and the modify row's
     * visibility follow hasGesturePwd; the fingerprint switch follows openTouchPwd. It uses views
     * found in initContent, so it must not run before that.
     */
    public final void refreshSwitches() {
        // 手势开关
        {
            // With the guard off, the setSwitchStatus calls below are ignored by the listener.
            // Otherwise each redraw would open the password dialog again, and cancelling it would
            // redraw again in a loop.
            gestureListenerEnabled = false;
            UserInfo model = AppManager.getInstance().userSession.userInfo;
            boolean hasGesturePwd = model.hasGesturePwd();
            if (hasGesturePwd) {
                gestureSettingLayout.setVisibility(View.VISIBLE);
                gestureSwitch.setSwitchStatus(LabelSwitch.SwitchStatus.ON);
            } else {
                gestureSettingLayout.setVisibility(View.GONE);
                gestureSwitch.setSwitchStatus(LabelSwitch.SwitchStatus.OFF);
            }
            gestureListenerEnabled = true;

            // 设置, 触发listener
            touchListenerEnabled = false;
            LabelSwitch.SwitchStatus sw = LabelSwitch.SwitchStatus.OFF;
            if (model.openTouchPwd) {
                sw = LabelSwitch.SwitchStatus.ON;
            }
            // touchSwitch is set even when the device has no biometric type; in that case it has
            // no listener and its surrounding rows are hidden.
            touchSwitch.setSwitchStatus(sw);
            touchListenerEnabled = true;
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_safe_login_setting);

        getToolbar().setTitle("登录设置");
        // These lookups happen here, so refreshSwitches and the switch listeners depend on
        // initContent having run first.
        forgetPasswordLayout = (LinearLayout) findViewById(R.id.id_ForgetPwd);
        forgetPasswordLayout.setOnClickListener(this);

        changePasswordLayout = (LinearLayout) findViewById(R.id.id_managepwd_change_loginpwd);
        changePasswordLayout.setOnClickListener(this);

        gestureSettingLayout = (LinearLayout) findViewById(R.id.id_modify_gesture_pw);
        gestureSettingLayout.setOnClickListener(this);
        gestureSwitch = (LabelSwitch) findViewById(R.id.id_gesture);
        gestureSwitch.setOnSwitchListener(new LabelSwitch.SwitchListener() {
            @Override
            public void onStatusChanged(LabelSwitch.SwitchStatus status) {
                // Ignores changes made by refreshSwitches. A user toggle in either direction asks
                // for the password. saveLoginSetting then decides on or off from hasGesturePwd,
                // not from this status.
                if (!gestureListenerEnabled) {
                    return;
                }
                showPasswordDialog(true);
            }
        });

        touchSwitch = (LabelSwitch) findViewById(R.id.id_touch);

        final BiometricAuth biometricAuth = new BiometricAuth();
        // With no biometric type, the fingerprint row, its divider and the agreement tip are
        // hidden, and touchSwitch gets no listener.
        if (biometricAuth.getBiometricType() == BiometricAuth.BiometricType.NONE) {
            // 不支持触摸Id
            findViewById(R.id.id_touch_context).setVisibility(View.GONE);
            findViewById(R.id.id_touch_context_bottom_line).setVisibility(View.GONE);
            findViewById(R.id.id_finger_agr_tips).setVisibility(View.GONE);
        } else {
            // 支持触摸ID
            touchSwitch.setOnSwitchListener(new LabelSwitch.SwitchListener() {
                @Override
                public void onStatusChanged(LabelSwitch.SwitchStatus status) {
                    if (!touchListenerEnabled) {
                        return;
                    }

                    // 开启指纹且系统未设置指纹
                    if (LabelSwitch.SwitchStatus.ON == status && biometricAuth.isNotEnrolled()) {
                        showFingerprintNotSetDialog();

                        //还原状态: 无需经过服务器
                        touchListenerEnabled = false;
                        touchSwitch.setSwitchStatus(LabelSwitch.SwitchStatus.OFF);
                        touchListenerEnabled = true;
                        return;
                    }

                    // fingerprintEnabled records the requested state for saveLoginSetting, which
                    // writes it to UserInfo on success and flips it back on failure.
                    showPasswordDialog(false);
                    fingerprintEnabled = status == LabelSwitch.SwitchStatus.ON;
                }
            });
            // Seeded from the session so it matches the switch before the first toggle.
            fingerprintEnabled = AppManager.getInstance().userSession.userInfo.openTouchPwd;
        }


        // 指纹协议
        TextView tip = (TextView) findViewById(R.id.id_finger_agr_tips);
        // Offsets are character positions in this string. 22-35 colours and makes clickable 《
        // through 》. Editing the text needs new offsets.
        SpannableString spannableString = new SpannableString("开启后，可通过验证触控ID快速完成付款，同意《生物识别服务及授权协议》");
        int color1 = Color.parseColor("#5BB8F7");

        // Both span ends are exclusive, so text inserted right at 22 or 35 would not take the
        // colour or the click.
        int start = 22;
        int end = 35;
        int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        spannableString.setSpan(new ForegroundColorSpan(color1), start, end, flag);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#5BB8F7"));
                ds.clearShadowLayer();
            }

            @Override
            public void onClick(View view) {
                // Tapping the agreement title launches the "httpload" target with the
                // queryAgrtContent.do request and an args bundle naming the FINGERPRINT agreement
                // type.
                Bundle b = new Bundle();
                b.putString("title", "");
                b.putString("action", "agrtContent|field");
                b.putString("url", "queryAgrtContent.do");

                Bundle argsBundle = new Bundle();
                argsBundle.putString("agrtType", "FINGERPRINT");
                argsBundle.putString("agrtMark", "02");
                b.putBundle("args", argsBundle);
                LauncherManager.getInstance().launch(LoginSettingActivity.this, "httpload", b);
            }
        };
        spannableString.setSpan(clickSpan, start, end, flag);

        tip.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        tip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //=================================保存登录设置===========================================================
    public final void saveLoginSetting(String password, final boolean isGesture) {
        AppUtils.checkPasswordRequest(password).setCallback(new MtsRequestCallback(LoginSettingActivity.this) {
            @Override
            public void onFailureHook(boolean isCancel, MTSResponse response, HttpResponse error, Throwable ex) {
                // Failure undoes the requested fingerprint state, e.g. a requested ON goes back to
                // OFF. It also drops any pending gesture setup and redraws from the unchanged
                // UserInfo.
                fingerprintEnabled = !fingerprintEnabled;
                gestureSetupPending = false;
                refreshSwitches();
            }

            @Override
            public void onResponseHook(MTSResponse response, HttpResponse error) {
                // Fingerprint path: stores the requested state in the session and redraws, then
                // signs the agreement only when fingerprint was turned on.
                if (!isGesture) {
                    UserInfo model = AppManager.getInstance().userSession.userInfo;
                    model.openTouchPwd = fingerprintEnabled;
                    AppManager.getInstance().userSession.updateUserInfo(model);
                    refreshSwitches();

                    if (fingerprintEnabled) {
                        signFingerprintAgreement();
                    }
                } else {
                    // Gesture path: a pending modify request always goes to gesture setup.
                    // Otherwise a toggle removes an existing gesture by clearing gesturePwd and
                    // openGesturePwd, or starts setup when there is none.
                    if (gestureSetupPending) {
                        Intent intent = new Intent(getApplicationContext(), SetGestureLockActivity.class);
                        startActivityForResult(intent, 2);
                        // Cleared after launching, so a later plain toggle of the switch is not
                        // treated as a modify request.
                        gestureSetupPending = false;
                    } else {
                        boolean hasGesturePwd = AppManager.getInstance().userSession.userInfo.hasGesturePwd();
                        if (hasGesturePwd) {
                            UserInfo model = AppManager.getInstance().userSession.userInfo;
                            model.gesturePwd = "";
                            model.openGesturePwd = false;
                            AppManager.getInstance().userSession.updateUserInfo(model);
                            refreshSwitches();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), SetGestureLockActivity.class);
                            startActivityForResult(intent, 2);
                        }
                    }
                }
            }
        }).execute();
    }
}
