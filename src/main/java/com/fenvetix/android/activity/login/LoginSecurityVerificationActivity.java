/*
 * Image-captcha step of login. It loads a captcha image for the LoginToken passed in the intent.
 * On submit it sends the intent's LoginName, Password and LoginToken, plus the entered code,
 * through LoginVerifyController, which reports back through the listener methods here. Success
 * finishes with result 33 and the MTSResponse as an extra. Recognised error codes show dialogs
 * that finish the screen, and one of their buttons sets result 34.
 */
package com.fenvetix.android.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.crashlytics.android.answers.LoginEvent;
import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.net.MTSResponse;

import app.analytics.Analytics;
import app.analytics2.EventLogger;
import app.login.callback.LoginVerifyController;
import app.login.callback.VerifyCodeCallable;
import app.bill.util.AppUtils;
import app.http.HttpClient;
import com.fenvetix.library.util.ToastUtil;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.http.callback.ResponseCallback;
import app.util2.StringUtils2;
import app.ui.dialog.AlertDialogFragment;
import app.account.AccountUtils;

import io.reactivex.internal.operators.observable.ObservableDefer;
import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.HashMap;
import java.util.Map;

public class LoginSecurityVerificationActivity extends BaseActivity implements LoginVerifyController.LoginVerifyListener {

    @BindView(R.id.verifyCodeView)
    public EditText mVerifyCodeView;

    @BindView(R.id.imageCodeView)
    public ImageView mImageCodeView;

    /**
     * Its loginCallback is set to this activity in initContent, before any login can be sent.
     */
    public LoginVerifyController loginHelper = new LoginVerifyController();

    @Override
    public boolean needsLogin() {
        return false;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_security_verification);
        getToolbar().setTitle("安全验证");
        loginHelper.loginCallback = this;
        // Loads the first captcha right away. The refresh button reuses the same method.
        refreshVIewClick();
    }

    /**
     * When error is true the message comes from the parsed MTS response, otherwise from the HTTP
     * status message. Either way a failed login event carrying errMsg is logged.
     */
    @Override
    public void onLoginFailed(boolean error, MTSResponse mtsResp, HttpResponse response, Throwable t) {

        String message = error? mtsResp.message: response.response.message();

        EventLogger.getInstance().logLogin2(
                new LoginEvent().putSuccess(false).putCustomAttribute("errMsg",message));
    }

    //刷新验证码
    @OnClick(R.id.refreshVIew)
    public void refreshVIewClick() {

        // The captcha is tied to the LoginToken extra. parse turns the raw body bytes into a
        // Bitmap that onSuccess receives as obj. decodeByteArray returns null for bytes it cannot
        // decode, which leaves the image view empty.
        RequestParams params = new RequestParams((Map) null);
        params.put("LoginToken", getIntent().getStringExtra("LoginToken"));

        HttpClient.request("common/getLoginTokenImg.do")
                .params(params)
                .callback(new ResponseCallback() {
                    @Override
                    public Object parse(HttpResponse response) throws Exception {
                        byte[] bytes = response.response.body().bytes();
                        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }

                    @Override
                    public void onSuccess(Object obj, HttpResponse response) {
                        Bitmap bitmap = (Bitmap) obj;
                        mImageCodeView.setImageBitmap(bitmap);
                    }
                })
                .execute();
    }

    @OnClick(R.id.verifyButton)
    public void verifyButtonClick() {
        // Reads the credentials and token from the intent each time the button is pressed.
        String loginUsername = getIntent().getStringExtra("LoginName");
        String password = getIntent().getStringExtra("Password");
        String loginToken = getIntent().getStringExtra("LoginToken");

        VerifyCodeCallable verifyCodeCallable = new VerifyCodeCallable(this);
        ObjectHelper.requireNonNull(verifyCodeCallable, "supplier is null");
        // Builds a deferred observable, as Observable.defer does, so VerifyCodeCallable runs on
        // subscription. doOnNext throws on an empty code, which skips login and sends the
        // exception to the error consumer, where its message is shown as a toast. A non-empty code
        // goes to loginHelper.login with the intent's credentials.
        RxJavaPlugins.onAssembly(new ObservableDefer(verifyCodeCallable))
                .doOnNext(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        String imgCode = (String) o;
                        if (StringUtils2.isEmpty(imgCode)) {
                            throw new RuntimeException("请输入图片验证码");
                        }
                    }
                })
                .subscribe(new Consumer() {
                               @Override
                               public void accept(Object o) throws Exception {
                                   String imgCode = (String) o;
                                   LoginSecurityVerificationActivity.this.loginHelper.login(
                                           LoginSecurityVerificationActivity.this, loginUsername, password, loginToken, imgCode);
                               }
                           },
                        new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                Throwable throwable = (Throwable) o;
                                ToastUtil.showToast(throwable.getMessage());
                            }
                        });


    }

    /**
     * Logs a UserLogin event labelled LoginSuccess with the login name, then returns result code
     * 33 with the response in the MTSResponse extra.
     */
    @Override
    public void onLoginSuccess(MTSResponse mts, HttpResponse t) {
        String loginname =     getIntent().getStringExtra("LoginName");
        Map<String, String> map = new HashMap<>();
        map.put("label", "LoginSuccess");
        map.put("mobile", loginname);
        Analytics.trackEvent("UserLogin", map);

        Intent intent = new Intent();
        intent.putExtra("MTSResponse", mts);
        setResult(33, intent);
        this.finish();
    }

    /**
     * Returns true only when error is set and the code is one handled here. A user-disabled code,
     * checked by isCs0004, shows a message with a default text when the message is empty; its
     * callbacks do nothing, so the screen stays open. password_error and A00051 offer recovery on
     * the left and retry or later on the right. R40001 has only a left button. Any other case
     * returns false.
     */
    @Override
    public boolean handleLoginError(final boolean error, MTSResponse mtsResp, HttpResponse response, Throwable t) {
        if (error){
            final String code = mtsResp.code;
            String message = mtsResp.message;
            if (AccountUtils.isCs0004(code)) {
                DialogController.getInstance().showMessageWithListener(this, "提示",
                        StringUtils2.isEmpty(message) ? "用户已被禁用。" : message, new AlertDialogFragment.AlertConfig.AlertCallback() {
                    @Override
                    public void onDismissed() {

                    }

                    @Override
                    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType,
                                              AlertDialogFragment alertDialogFragment) {
                    }
                });

                return true;
            }else if (code.equals("password_error")) {
                showErrorDialog(message, "找回密码", "重新输入");
                return true;
            }else if (code.equals("A00051")){
                showErrorDialog(message, "找回密码", "稍后再试");
                return true;
            }else if (code.equals("R40001")){
                showErrorDialog(message, "重新输入", null);
                return true;
            }
        }
        return false;
    }

    /**
     * Both branches dismiss the dialog, ignoring failures, and then finish. Result 34 is set only
     * for the left button when both labels are non-null. For example, password_error with the left
     * button returns 34, its right button returns no explicit code, and R40001 never sets 34.
     */
    public final void showErrorDialog(String message,final String leftText, final String rightText){
        AppUtils.showTwoButtonDialog(getSupportFragmentManager(), 0, null,
                message, leftText, rightText, "",
                new AlertDialogFragment.AlertConfig.AlertCallback() {
                    @Override
                    public void onButtonClick(
                            AlertDialogFragment.AlertConfig.ButtonType buttonType,
                            AlertDialogFragment alertDialogFragment) {
                        if (leftText != null && rightText != null
                                && buttonType == AlertDialogFragment.AlertConfig.ButtonType.LEFT_BUTTON) {
                            try {
                                alertDialogFragment.dismiss();
                            } catch (Exception e) {
                            }
                            setResult(34); //登录失败，返回到登录界面
                        } else {
                            try {
                                alertDialogFragment.dismiss();
                            } catch (Exception e) {
                            }
                        }
                        finish();
                    }

                }).showDialog();
    }

}
