/*
 * Phone-and-password sign-in screen. onCreateContent wires the views, registers the password field
 * with a KeyboardManager under passwordKey, and pre-fills the last login name from preferences.
 * Each edit of the phone field calls back into onTextChanged, which shows or hides the
 * remember-password controls. Tapping the login button validates the input in onViewClick and,
 * when it passes, sends a LoginRequest whose reply goes to LoginCallback. Other taps and an upward
 * drag open the register, forgot-password, server-URL and intro screens. onActivityResult closes
 * this screen after a successful registration and passes every result on to LoginGuide.
 */
package com.fenvetix.platform.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVInstallation;
import com.fenvetix.foundation.util.DeviceUtils;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.foundation.util.StringUtils;
import com.fenvetix.foundation.util.ToastUtils;
import com.fenvetix.koalaui.component.ClearEditText;
import com.fenvetix.koalaui.component.OnTextChangedListener;
import com.fenvetix.koalaui.component.TextChangedWatcher;
import com.fenvetix.platform.AnimIds;
import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.StringIds;
import com.fenvetix.platform.ViewIds;
import com.fenvetix.platform.activity.BaseActivity;
import com.fenvetix.platform.b.UserRepository;
import com.fenvetix.platform.common.ActivityCleaner;
import app.core.AppConfig;
import app.common.PreferenceHelper;
import com.fenvetix.platform.common.BackPressHelper;
import app.account.AccountUtils;
import f.k.b.f.keyboard.KeyboardEntry;
import com.fenvetix.platform.common.securitykeyboard.SecurityKeyboardUtil;
import f.k.b.f.keyboard.KeyboardManager;
import com.fenvetix.platform.common.securitykeyboard.SecurityEditText;
import app.analytics.Analytics;
import com.fenvetix.platform.request.login.LoginRequest;
import app.login.callback.LoginGuide;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, OnTextChangedListener {

    /**
     * These request codes let onActivityResult tell the forgot-password result from the
     * registration result, so the two values must differ.
     */
    private final int forgetPwdRequestCode = 444;
    private final int registerRequestCode = 4444;
    /**
     * The password field's keyboard entry is registered under this key, and onViewClick passes the
     * same key to encrypt, so both uses must stay equal.
     */
    private final String passwordKey = "loginPass";
    private ClearEditText phoneEdit;
    private SecurityEditText passwordEdit;
    private Button loginButton;
    private TextView reminderText;
    private TextView forgetPasswordText;
    CheckBox rememberCheckBox;
    LoginGuide resultHelper;
    private LinearLayout belowLayout;
    private RelativeLayout rootLayout;
    private LinearLayout topLayout;
    private Button registerButton;
    private KeyboardManager keyboard;
    private String phone;
    private String password;

    @Override
    public final boolean requiresLogin() {
        return false;
    }

    @Override
    public final void onCreateContent(Bundle savedInstanceState) {
        setContentView(LayoutIds.plat_activity_login);
        setTitle(getResources().getString(StringIds.plat_login));

        toolbar.applyDefaultStyle();

        rootLayout = (RelativeLayout) findViewById(ViewIds.plat_activity_login_rl);
        topLayout = (LinearLayout) findViewById(ViewIds.plat_activity_login_top_ll);
        phoneEdit = (ClearEditText) findViewById(ViewIds.plat_activity_login_phone_edit);
        passwordEdit = (SecurityEditText) findViewById(ViewIds.plat_activity_login_password_edit);
        loginButton = (Button) findViewById(ViewIds.plat_activity_login_button);
        rememberCheckBox = (CheckBox) findViewById(ViewIds.plat_activity_login_checkbox);
        reminderText = (TextView) findViewById(ViewIds.plat_activity_login_reminder);
        belowLayout = (LinearLayout) findViewById(ViewIds.plat_activity_login_linearlayout_below);
        registerButton = (Button) findViewById(ViewIds.plat_activity_register_button);
        forgetPasswordText = (TextView) findViewById(ViewIds.plat_activity_login_forgetpwd_text);

        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // Phone input is capped at 13 characters and the password field at 20.
        phoneEdit.setFilters(ToastUtil.lengthFilter(13));

        belowLayout.setOnTouchListener(new BelowLayoutTouchListener(this));
        passwordEdit.setFilters(ToastUtil.lengthFilter(20));
        findViewById(ViewIds.plat_activity_login_change_url_textview).setOnClickListener(this);

        // The watcher forwards each phone edit to onTextChanged through its listener field, which
        // is set right after the watcher is attached.
        TextChangedWatcher phoneCombinationWatcher = new TextChangedWatcher();
        phoneEdit.addTextChangedListener(phoneCombinationWatcher);
        phoneCombinationWatcher.listener = this;

        HashMap<String, KeyboardEntry> entries = new HashMap<String, KeyboardEntry>();

        // Binds the password field to a secure keyboard entry, and the field keeps a reference to
        // the manager built from this map through keyCache. onDestroy releases that manager.
        KeyboardEntry loginEntry = SecurityKeyboardUtil.createSecurityInfo(passwordEdit, (short) 0, (short) 0, (short) 20, (short) 0);
        loginEntry.textColor = Color.parseColor("#333333");
        entries.put(passwordKey, loginEntry);

        keyboard = new KeyboardManager(entries);
        passwordEdit.keyCache = keyboard;

        rememberCheckBox.setOnCheckedChangeListener(this);
        loginButton.setOnClickListener(this);
        belowLayout.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);

        resultHelper = new LoginGuide();
        // A stored login name fills the phone field and moves focus straight to the password.
        // Because the watcher is already attached, setText also runs onTextChanged for that name.
        String loginName = PreferenceHelper.getInstance().getString("login_name", "");
        if (StringUtils.isNotEmpty(loginName)) {
            phoneEdit.setText(loginName);
            passwordEdit.requestFocus();
        }

        // The server-URL switch link is visible only in test mode and gone otherwise.
        int gone = !AppConfig.isTestMode() ? View.GONE : View.VISIBLE;
        TextView changeUrl = (TextView) findViewById(ViewIds.plat_activity_login_change_url_textview);
        changeUrl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        changeUrl.getPaint().setAntiAlias(true);
        changeUrl.setVisibility(gone);

        Analytics.getInstance(this).track(Analytics.pageType, "Login-4", "", "");

    }

    /**
     * Consumes every touch that reaches the activity itself, so handleTouch sees the whole down,
     * move and up sequence.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityCleaner.getInstance().onStopped(this);
    }

    /**
     * Drag state shared across handleTouch calls: the Y where the finger went down, and how far it
     * has moved upward since then.
     */
    int touchStartY = 0;
    int touchDeltaY = 0;

    // Dragging upwards stretches the layout; a long enough drag opens the intro screen.
    private void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int currentY = (int) event.getY();
                // The delta is positive when dragging upward, and a third of it becomes padding.
                // For example, a start of 800 and a current Y of 500 give a delta of 300 and 100
                // px of padding.
                touchDeltaY = touchStartY - currentY;
                rootLayout.setPadding(0, 0, 0, touchDeltaY / 3);
                topLayout.setPadding(0, -(touchDeltaY / 3), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
                // Only an upward drag of more than 200 px opens the intro, so the 300 above opens
                // it and 150 would not. The state and padding are reset in every case, so the next
                // gesture starts from zero.
                if (touchDeltaY > 200) {
                    openLoginInstance();
                }
                touchStartY = 0;
                touchDeltaY = 0;
                rootLayout.setPadding(0, 0, 0, 0);
                topLayout.setPadding(0, 0, 0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.plat_activity_login_button) {
            // The checks run in order and stop at the first failure, each with its own toast:
            // empty phone, bad phone format, empty password, then a password length outside 6 to
            // 20. For example, a 5-character value fails only the last check.
            boolean inputValid = true;
            phone = StringUtils.normalize(phoneEdit.getText().toString().trim());
            // The password is read through the secure field's encrypt with passwordKey, and the
            // length check below applies to this trimmed returned string.
            password = passwordEdit.encrypt(passwordKey).trim();

            if (StringUtils.isEmpty(phone)) {
                ToastUtils.show(this, StringIds.plat_plese_input_your_phonenumber, Toast.LENGTH_SHORT);
                inputValid = false;
            } else if (!ToastUtil.isValidPhone(phone)) {
                ToastUtils.show(this, StringIds.plat_plese_input_your_phonenumber_error, Toast.LENGTH_SHORT);
                inputValid = false;
            } else if (StringUtils.isEmpty(password)) {
                ToastUtils.show(this, StringIds.plat_plese_input_your_password, Toast.LENGTH_SHORT);
                inputValid = false;
            } else {
                int length = password.length();
                inputValid = length >= 6 && length <= 20;
                if (!inputValid) {
                    ToastUtils.show(this, StringIds.plat_plese_input_your_password_error, Toast.LENGTH_SHORT);
                }
            }

            if (inputValid) {
                String userName = phone;
                String pwd = password;
                // Sends the phone number, the password passed through
                // AccountUtils.encryptLoginData, this device's ID and the AVOSCloud installation
                // ID. LoginCallback receives the reply along with a progress message string.
                String deviceId = DeviceUtils.getDeviceId(this);
                String installId = AVInstallation.getCurrentInstallation().getInstallationId();
                LoginRequest.login(userName, AccountUtils.encryptLoginData(pwd), deviceId, installId)
                        .execute(new LoginCallback(this, this, "正在登录..."));
            }
        } else if (viewId == ViewIds.plat_activity_login_change_url_textview) {
            startActivity(new Intent(this, ChangeUrlOfServerActivity.class));
        } else if (viewId == ViewIds.plat_activity_login_linearlayout_below) {
            openLoginInstance();
        } else if (viewId == ViewIds.plat_activity_login_forgetpwd_text) {
            openForgetPassword();
        } else if (viewId == ViewIds.plat_activity_register_button) {
            Intent openintent = new Intent(this, RegisterActivity.class);
            // CLEAR_TOP closes any activities above an existing RegisterActivity in the task. The
            // result comes back under registerRequestCode.
            openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(openintent, registerRequestCode);
        }
    }

    /**
     * Slides the intro screen up from the bottom while this screen fades out. Reached either by
     * tapping the lower layout or by a long upward drag.
     */
    private void openLoginInstance() {
        Intent instance = new Intent(context, LoginInstanceActivity.class);
        startActivity(instance);
        overridePendingTransition(AnimIds.push_in_from_bottom, android.R.anim.fade_out);
    }

    private void openForgetPassword() {
        Intent intentForget = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
        intentForget.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intentForget, forgetPwdRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful password reset, focus returns to the password field. After a
        // successful registration, this screen reports RESULT_OK to its caller and closes.
        switch (requestCode) {
            case forgetPwdRequestCode:
                if (resultCode == RESULT_OK) {
                    passwordEdit.requestFocus();
                }
                break;
            case registerRequestCode:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
        // Runs for every request code and result, including right after the finish call above.
        resultHelper.handleActivityResult(this, requestCode, resultCode);
    }

    @Override
    public final void onTextChanged() {
        String phone = StringUtils.normalize(phoneEdit.getText().toString().trim());
        if (phone.length() == 11) {
            String password = UserRepository.getInstance().getSavedPassword(phone);
            rememberCheckBox.setVisibility(StringUtils.isEmpty(password) ? View.VISIBLE : View.GONE);
            reminderText.setVisibility(StringUtils.isEmpty(password) ? View.VISIBLE : View.GONE);
            if (reminderText.getVisibility() == View.GONE) {
                rememberCheckBox.setChecked(false);
            } else {
                rememberCheckBox.setChecked(UserRepository.getInstance().isRemembered(phone));
            }
        } else {
            rememberCheckBox.setVisibility(View.GONE);
            reminderText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onBackPressed() {
        BackPressHelper.handle(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the keyboard manager built in onCreateContent.
        keyboard.release();
    }
}
