/*
 * Phone-and-password login screen whose layout is built once in onCreateView and reused
 * afterwards. When the typed phone number reaches 11 digits, the locally stored user is loaded on
 * an IO thread, and the gesture-lock checkbox is shown only if that user has no gesture password.
 * onCreateView also fills in the last login name, sets this fragment as the listener of
 * LoginVerifyController and starts its pre-login, and queries the start-page config. The login
 * button, which LoginFragment_ViewBinding wires up, sends login results back through the
 * LoginVerifyListener methods: success records analytics and hands the response to LoginGuide,
 * while known error codes open dialogs. Other screens are started with request codes that
 * onActivityResult matches.
 */
package com.fenvetix.android.activity.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.crashlytics.android.answers.LoginEvent;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.login.ChangeUrlOfServerActivity;
import com.fenvetix.android.activity.login.ForgetPasswordActivity;
import com.fenvetix.android.activity.login.RegisterActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.common.securitykeyboard.SecurityEditText;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.koalaui.component.ClearEditText;

import app.account.AccountUtils;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.util2.StringUtils2;
import app.config2.AppBaseActivity;
import app.common.PreferenceHelper;
import f.k.b.f.keyboard.KeyboardEntry;
import f.k.b.f.keyboard.KeyboardManager;
import app.user.UserInfo;
import app.database2.UserManager;
import app.bill.util.AppUtils;
import app.analytics2.EventLogger;
import app.login.callback.LoginGuide;
import app.login.callback.LoginVerifyController;
import app.login.fragment.LoginConfigCallback;
import com.fenvetix.library.util.ToastUtil;
import app.http.HttpClient;
import app.analytics.Analytics;
import app.ui.dialog.AlertDialogFragment;
import com.fenvetix.koalaui.component.PhoneTextWatcher;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends AppBaseActivity
        implements PhoneTextWatcher.Listener, CompoundButton.OnCheckedChangeListener, LoginVerifyController.LoginVerifyListener {

    public View rootView;
    public LinearLayout bottomView;
    public ClearEditText phoneEditText;
    public SecurityEditText passEdit;
    public Button loginButton;
    public Button regButton;
    public CheckBox checkBox;
    public TextView checkReminder;
    public TextView forgetText;
    public RelativeLayout rl;
    public LinearLayout llTopView;
    public TextView urlChangeView;
    public ImageView imgTop;
    public ImageView imgBottom;
    /**
     * Holds the keyboard entry under the key "loginPass"; it is created in onCreateView and
     * released in onDestroy.
     */
    public KeyboardManager securityManager;
    public LoginGuide loginHelper;
    /**
     * Written by the login button handler just before it shows a validation dialog.
     */
    public String errorMessage = "";
    /**
     * Created with the fragment so it can hold pre-login state, such as the token, before the
     * login button is pressed.
     */
    public LoginVerifyController loginPresenter = new LoginVerifyController();


    @Override
    public void onPhoneTextChanged(int i) {
        // Separators are removed before the length check, so "138 0013 8000" counts as 11 digits
        // and triggers the lookup.
        String loginName = normalizePhone(phoneEditText.getText().toString().trim());
        if (loginName.length() == 11) {
            // A user with no stored record gives an empty UserInfo instead of null.
            SingleOnSubscribe<UserInfo> source = new SingleOnSubscribe<UserInfo>() {
                @Override
                public void subscribe(SingleEmitter<UserInfo> emitter) throws Exception {
                    UserInfo userInfo = UserManager.getInstance().loadUser(loginName);

                    emitter.onSuccess(userInfo == null ? new UserInfo() : userInfo);
                }
            };
            ObjectHelper.requireNonNull(source, "source is null");
            // The database read runs on an IO thread, and the checkbox is updated on the main
            // thread.
            RxJavaPlugins.onAssembly(new SingleCreate(source)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    UserInfo userInfo = (UserInfo) o;
                    String gesturePassword;
                    boolean openGesture;
                    if (userInfo != null) {
                        gesturePassword = userInfo.gesturePwd;
                        openGesture = userInfo.openGesturePwd;
                    } else {
                        gesturePassword = null;
                        openGesture = true;
                    }

                    // Checkbox and reminder show only while no gesture password is stored for this
                    // number.
                    checkBox.setVisibility(StringUtils2.isEmpty(gesturePassword) ? View.VISIBLE : View.GONE);
                    checkReminder.setVisibility(StringUtils2.isEmpty(gesturePassword) ? View.VISIBLE : View.GONE);
                    // A hidden checkbox is forced off so that onLoginSuccess passes false to
                    // LoginGuide, and a visible one shows the user's stored openGesturePwd
                    // setting.
                    if (checkReminder.getVisibility() == View.GONE) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(openGesture);
                    }
                }
            });
        } else {
            // Any number that is not 11 digits hides the gesture option.
            checkBox.setVisibility(View.GONE);
            checkReminder.setVisibility(View.GONE);
        }
    }

    /**
     * Removes only spaces, dashes and commas; null becomes "", and every other character is kept.
     */
    public final String normalizePhone(String phone) {
        if (phone == null)
            return "";

        phone = phone.replaceAll(" ", "");
        phone = phone.replaceAll("-", "");
        phone = phone.replaceAll(",", "");
        return phone;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result 33 treats the "MTSResponse" extra as a successful login and result 34 opens
            // forgot-password; both return before LoginGuide sees the result.
            case 20:
                if (resultCode == 33) {
                    MTSResponse response = data.getParcelableExtra("MTSResponse");
                    onLoginSuccess(response, null);
                    return;
                } else if (resultCode == 34) {
                    openForgetPassword();
                    return;
                }
                break;
            // Registration started by registerBtnClick: on RESULT_OK, the host activity finishes
            // with RESULT_OK.
            case 4444: {
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }

            }
            break;
            // Forgot-password started by openForgetPassword: on RESULT_OK it is opened again.
            case 444:
                if (resultCode == Activity.RESULT_OK) {
                    openForgetPassword();
                }

                break;
        }
        // Every other code, and codes 4444 and 444 as well, are also passed to LoginGuide.
        loginHelper.handleActivityResult(this, requestCode, resultCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and set up only once; later calls return the cached rootView.
        if (null == rootView) {
            rootView = inflater
                    .inflate(R.layout.fragment_login, container, false);
            // Fills the fields and click listeners through LoginFragment_ViewBinding, so the setup
            // below can use them.
            ButterKnife.bind(this, rootView);

            phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            // Caps the raw text at 13 characters including separators; normalizePhone strips the
            // separators later.
            phoneEditText.setFilters(ToastUtil.lengthFilter(13));
            PhoneTextWatcher textWatcher = new PhoneTextWatcher();
            phoneEditText.addTextChangedListener(textWatcher);
            // The listener is set before the saved login name is filled in below, so the watcher
            // already points here when that text arrives.
            textWatcher.listener = this;
            HashMap<String, KeyboardEntry> entries = new HashMap<>();
            KeyboardEntry entry = AccountUtils.createKeyboardParam(this.passEdit,
                    (short) 0, (short) 0, (short) 30, (short) 6, (short) 0, false);
            entry.textColor = Color.parseColor("#333333");
            // This key must match the key passed to decrypt in the login button handler.
            entries.put("loginPass", entry);
            this.securityManager = new KeyboardManager(entries);
            this.passEdit.setSecurityManager(this.securityManager);
            this.checkBox.setOnCheckedChangeListener(this);
            this.loginHelper = new LoginGuide();
            String loginName = PreferenceHelper.getInstance().preferences.getString("login_name", "");
            // A stored name is filled in and focus moves to the password, so a returning user only
            // has to type the password.
            if (StringUtils2.isNotEmpty(loginName)) {
                this.phoneEditText.setText(loginName);
                this.passEdit.requestFocus();
            }
            // The server-switch link is styled but stays hidden.
            urlChangeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            urlChangeView.getPaint().setAntiAlias(true);
            urlChangeView.setVisibility(View.GONE);
            Analytics.trackLabeledEvent("pageTrace", "Login-4", "");
            // The callback must be set before requestLoginPre so that pre-login and login results
            // reach this fragment.
            loginPresenter.loginCallback = this;
            loginPresenter.requestLoginPre();

            RequestParams params = new RequestParams((Map) null);
            params.putString("ConfigKey", "StartPageInfo");
            HttpClient.newRequest("common/queryConfigParameter.do")
                    .setParams(params)
                    .setCallback(new LoginConfigCallback(LoginFragment.this))
                    .execute();
        } else {
            // A view that still has a parent cannot be added again, so the cached root is detached
            // before it is returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.securityManager.release();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // The password field is cleared whenever the screen is no longer visible.
        passEdit.clear();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    }

    public void registerBtnClick() {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 4444 is handled in onActivityResult.
        startActivityForResult(intent, 4444);
    }

    public void urlChangeClick() {
        startActivity(new Intent(getActivity(), ChangeUrlOfServerActivity.class));
    }

    /**
     * 错误提示对话框
     */
    public final void showErrorDialog(final String message, final String leftText, final String rightText) {
        // Does nothing once the fragment is detached, since it needs the activity's fragment
        // manager.
        if (getActivity() == null)
            return;

        AppUtils.showTwoButtonDialog(
                getActivity().getSupportFragmentManager(),
                0,
                null,
                message,
                leftText,
                rightText,
                "",
                new AlertDialogFragment.AlertConfig.AlertCallback() {
                    @Override
                    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType type, AlertDialogFragment dialog1) {
                        // The left button leads to forgot-password only when both texts are given.
                        // For example, "password_error" opens it, but with R40001 the right text
                        // is null, so the left button only clears the field.
                        if (leftText != null && rightText != null &&
                                type == AlertDialogFragment.AlertConfig.ButtonType.LEFT_BUTTON) {

                            // An exception thrown by dismiss is ignored, so the field is still
                            // cleared.
                            try {
                                dialog1.dismiss();
                            } catch (Exception e) {
                            }
                            passEdit.clear();
                            openForgetPassword();
                        } else {
                            try {
                                dialog1.dismiss();
                            } catch (Exception e) {
                            }

                            passEdit.clear();
                        }
                    }

                }).showDialog();
    }

    /**
     * 打开忘记密码页面
     */
    public final void openForgetPassword() {
        Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 444 is handled in onActivityResult.
        startActivityForResult(intent, 444);
    }

    @Override
    public void onLoginSuccess(MTSResponse response, HttpResponse response1) {
        //登录成功后登录统计打点
        EventLogger.getInstance().logLogin2(new LoginEvent().putSuccess(true));

        // The normalized phone is recorded with the success event.
        String mobile = normalizePhone(phoneEditText.getText().toString().trim());
        Map<String, String> map = new HashMap<String, String>();
        map.put("label", "LoginSuccess");
        map.put("mobile", mobile);
        Analytics.trackEvent("UserLogin", map);
        // The checkbox state decides whether LoginGuide turns on the gesture lock; response1 can
        // be null when the call comes from onActivityResult.
        this.loginHelper.gestureLockEnabled = checkBox.isChecked();
        this.loginHelper.loadUserFromCache(this, response.data);
    }

    @Override
    public void onLoginFailed(boolean b, MTSResponse response, HttpResponse response1, Throwable t) {

        // b selects the message: the MTS response message when true, the HTTP response message
        // when false.
        String msg = b ? response.message : response1.response.message();

        //登录失败统计打点
        EventLogger.getInstance().logLogin2(new LoginEvent().
                putSuccess(false).putCustomAttribute("errMsg", msg));

    }

    @Override
    public boolean handleLoginError(boolean b, MTSResponse errorResp, HttpResponse response1, Throwable t) {
        // Returns true only for the handled MTS error codes; anything else returns false.
        if (b) {
            final String errorCode = errorResp.code;
            final String errorMsg = errorResp.message;
            if (AccountUtils.isCs0004(errorCode)) {
                // Uses the server message if there is one, otherwise a fixed default text; the
                // callback does nothing either way.
                DialogController.getInstance().showMessageWithListener(getActivity(), "提示",
                        StringUtils2.isEmpty(errorMsg) ? "用户已被禁用。" : errorMsg,
                        new AlertDialogFragment.AlertConfig.AlertCallback() {
                            @Override
                            public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment alertDialogFragment) {
                            }

                            @Override
                            public void onDismissed() {
                            }
                        });

                return true;
            } else if (errorCode.equals("password_error")) {
                showErrorDialog(errorMsg, "找回密码", "重新输入");
                return true;
            } else if (errorCode.equals("A00051")) {
                showErrorDialog(errorMsg, "找回密码", "稍后再试");
                return true;
            } else if (errorCode.equals("R40001")) {
                showErrorDialog(errorMsg, "重新输入", null);
                return true;
            }
        }
        return false;
    }

}
