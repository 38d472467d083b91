/*
 * Resets a forgotten password by checking that the user controls a phone number. The user enters
 * the number, gets an SMS code, types it in and moves on once the server accepts it. On open,
 * initContent asks the server whether a slide captcha is needed and loads a banner config. When
 * imgTokenRequired is true, the send button opens a SlideDialog whose result returns through
 * onUrlResult with a token; otherwise the SMS is requested with an empty token. requestSmsCode
 * calls validUser2.do, keeps the returned SMSToken and AuthFlag, then requests the SMS with that
 * token. validateMobile fills mobile, which both send paths read. A result for request code 888
 * with RESULT_OK is passed back to this screen's caller.
 */
package com.fenvetix.android.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.CountDownTextView;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.koalaui.component.ClearEditText;

import app.account.AccountUtils;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.util2.StringUtils2;
import com.fenvetix.library.util.ToastUtil;
import app.http.HttpClient;
import app.config2.AppManager;
import app.common.SlideDialog;
import app.net.MtsRequestCallback;
import app.login.callback.CaptchaImageCallback;
import app.login.callback.ForgetPasswordBannerCallback;
import app.login.callback.ForgetPasswordNextCallback;
import app.login.callback.ForgetPasswordRefreshCallback;
import app.login.callback.SlideFlagCallback;
import com.fenvetix.koalaui.component.PhoneTextWatcher;

import java.util.Map;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements PhoneTextWatcher.Listener, SlideDialog.UrlCallback {

    public ClearEditText phoneEdit;            // 手机号 EditText
    public ClearEditText messageEdit;          // 短信验证码 EditText
    public ClearEditText imgVerifyEdit;        // 图形验证码 EditText
    public ImageView verifyImage;          // 图形验证码 ImageView
    public Button nextButton;              // 下一步
    public ImageView topImage;
    public ImageView bottomImage;

    public CountDownTextView sendMessageButton;
    /**
     * Assigned only when the slide captcha is shown. onUrlResult null-checks it before dismissing.
     */
    public SlideDialog captchaDialog;
    /**
     * Holds the normalized number written by validateMobile. onUrlResult sends the SMS to this
     * value, so it must be set before the dialog opens.
     */
    public String mobile;

    /**
     * Read when the send button is tapped. True opens the slide dialog; false requests the SMS at
     * once with an empty ImgToken.
     */
    public boolean imgTokenRequired = false;           //是否需要验证码，默认不需要
    public LinearLayout messageLayout;
    /**
     * Overwritten by each validUser2.do response, and becomes "" when the response has no
     * SMSToken.
     */
    public String smsToken = "";       //smsToken

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.plat_activity_forgetpassword);

        // 使用自定义的标题栏
        getToolbar().setTitle("");
        getToolbar().setNavigationIconAndText(getResources().getDrawable(R.drawable.left_arrow_blue), "返回");
        getToolbar().setNavigationTextSize(50.0F);

        /** 初始化组件 **/
        TextView topLabel = (TextView) findViewById(R.id.plat_activity_forgetpassword_top_label);
        phoneEdit = (ClearEditText) findViewById(R.id.plat_activity_forgetpassword_phone_edit);     // 手机号
        messageEdit = (ClearEditText) findViewById(R.id.plat_activity_forgetpassword_message_edit); // 短信验证码
        imgVerifyEdit = (ClearEditText) findViewById(R.id.plat_activity_forgetpassword_picture_verifycode_edit);
        sendMessageButton = (CountDownTextView) findViewById(R.id.plat_activity_forgetpassword_send_message_button);
        verifyImage = (ImageView) findViewById(R.id.plat_activity_forgetpassword_picture_verifycode_image);
        nextButton = (Button) findViewById(R.id.plat_activity_forgetpassword_next_button);

        messageLayout = (LinearLayout) findViewById(R.id.plat_activity_forgetpassword_message_edit_layout);
        LinearLayout imgVerifyCodeLayout = (LinearLayout) findViewById(R.id.plat_activity_forgetpassword_picture_verifycode_layout);

        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // Thirteen allows 11 digits plus two spaces. normalizePhone strips the spaces before
        // validation.
        phoneEdit.setFilters(ToastUtil.lengthFilter(13));       //手机号11位加2空格
        messageEdit.setFilters(ToastUtil.lengthFilter(6));      //短信验证码：6位
        imgVerifyEdit.setFilters(ToastUtil.lengthFilter(4));    //图形验证码：4位

        topImage = (ImageView) findViewById(R.id.img_top);
        bottomImage = (ImageView) findViewById(R.id.img_bottom);

        messageLayout.setVisibility(View.VISIBLE);
        sendMessageButton.setVisibility(View.VISIBLE);

        // 获取图形验证码
        findViewById(R.id.plat_activity_forgetpassword_picture_verifycode_button).setOnClickListener(this);

        // 获取短信验证码
        sendMessageButton.setOnClickListener(this);
        // 监听手机号输入
        PhoneTextWatcher phoneTextWatcher = new PhoneTextWatcher();
        phoneEdit.addTextChangedListener(phoneTextWatcher);
        // Registers this activity as the watcher's listener after the watcher is attached to
        // phoneEdit.
        phoneTextWatcher.listener = this;

        // 下一步
        nextButton.setOnClickListener(this);

        //请求后台判断是否开启验证码校验
        AccountUtils.querySlideFlag().setCallback(new SlideFlagCallback(this, this)).execute();

        //修改密码页面banner
        RequestParams params = new RequestParams((Map) null);
        params.putString("ConfigKey", "StartPageInfo");
        HttpClient.request("common/queryConfigParameter.do")
                .setParams(params)
                .setCallback(new ForgetPasswordBannerCallback(this))
                .execute();

    }

    /**
     * Two chained requests. validUser2.do goes first with the phone, image token, type "0" and
     * business code 228201. Only its response hook starts the actual SMS request under the same
     * business code.
     */
    public final void requestSmsCode(final String phoneNumber, String imgToken) {
        RequestParams params = new RequestParams((Map) null);
        params.putString("Mobile", phoneNumber);
        params.putString("ImgToken", imgToken);
        params.putString("BusinessType", "0");
        String url = "common/validUser2.do";
        final String businessCode = "228201";
        params.putString("BusinessCode", businessCode);
        HttpClient.request(url).setParams(params).setCallback(new MtsRequestCallback(this) {
            @Override
            public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
                JSONObject jsonObject = response.data;
                smsToken = jsonObject.optString("SMSToken", "");
                // AuthFlag "1" gives true. "0", a missing key or any other value gives false.
                String isClosed = jsonObject.optString("AuthFlag", "0");
                new StringBuilder("successCallback: responseJSON").append(jsonObject.toString()).append("--smsToken --").append(smsToken).toString();

                // Written to the shared session's user info before the SMS request is sent.
                AppManager.getInstance().userSession.userInfo.authFlag = isClosed.equals("1");
                // The second request carries the token from the first. An empty SMSToken is still
                // sent, as "".
                AccountUtils.getSmsCodeNoLoginSmsToken(phoneNumber, "0", businessCode, smsToken)
                        .setCallback(new ForgetPasswordRefreshCallback(ForgetPasswordActivity.this, ForgetPasswordActivity.this))
                        .execute();
            }
        }).execute();

    }

    /**
     * 滑块验证结果回调，成功后携带 token 请求短信验证码
     */
    @Override
    public void onUrlResult(String s) {
        // An empty result returns at once and leaves the dialog open.
        if (TextUtils.isEmpty(s)) {
            return;
        }

        // The JSON must contain "token"; getString throws otherwise. The empty catch then ends the
        // method with no SMS request and the dialog still showing.
        try {
            JSONObject jsonObject = new JSONObject(s);
            String imgToken = jsonObject.getString("token");
            if (captchaDialog != null) {
                captchaDialog.dismiss();
            }
            requestSmsCode(mobile, imgToken);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCaptchaProgress(int progress) {

    }

    public final String normalizePhone(String phone) {
        // Example: "138 0013-8000" becomes "13800138000". null becomes "".
        return phone == null ? "" : phone.replaceAll(" ", "").replaceAll("-", "").replaceAll(",", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK on request 888 forwards the data and closes. Any other result leaves this
        // screen open.
        if (requestCode == 888) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.plat_activity_forgetpassword_picture_verifycode_button: {    // 获取图片验证码

                // The image request carries no parameters. CaptchaImageCallback handles the reply.
                HttpClient.request("_getTokenImg.do")
                        .setCallback(new CaptchaImageCallback(this))     //获取成功回调
                        .execute();
                break;
            }
            case R.id.plat_activity_forgetpassword_send_message_button: {    // 获取短信验证码
                if (validateMobile()) {

                    if (imgTokenRequired) {
                        // Hides the keyboard from phoneEdit's window before the slide dialog is
                        // shown.
                        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
                        captchaDialog = new SlideDialog(this);
                        captchaDialog.show(getSupportFragmentManager());
                    } else {
                        requestSmsCode(mobile, "");
                    }
                }
                break;
            }
            case R.id.plat_activity_forgetpassword_next_button: {                            // 下一步
                if (validateMobile()) {
                    // Recomputes the same normalized value that validateMobile has just stored in
                    // mobile.
                    String phoneNo = normalizePhone(phoneEdit.getText().toString().trim());
                    boolean flag = true;
                    String code = messageEdit.getText().toString().trim();    // 短信验证码
                    if (StringUtils2.isEmpty(code)) {        // 1.短信验证码为空
                        ToastUtil.showToast(R.string.plat_input_SMS_verifyCode);
                        flag = false;
                    } else if (code.length() != 6) {    //  2.短信验证码输入错误
                        ToastUtil.showToast(R.string.plat_input_SMS_verifyCode_error_prompt);
                        flag = false;
                    }
                    // flag stays true only for a non-empty code of exactly 6 characters. With the
                    // 6-character filter, only shorter codes fail the length check.
                    if (flag) {
                        /** 验证验证码是否正确， businessCode为228201 **/
                        ForgetPasswordNextCallback forgetPasswordNextCallback = new ForgetPasswordNextCallback(this, this, phoneNo);
                        // Uses business code 228201, the same one requestSmsCode sends, and passes
                        // the normalized phone to the callback.
                        AccountUtils.verifySmsCodeNoLogin(phoneNo, code, "0", "228201").setCallback(forgetPasswordNextCallback).execute();

                    }
                }
                break;
            }
        }
    }

    /**
     * As a side effect, this sets mobile. It returns false with a toast when the view or its text
     * is null, when the number is empty after normalizing, or when isValidMobile rejects it.
     */
    public boolean validateMobile() {
        if (phoneEdit == null || phoneEdit.getText() == null) {
            ToastUtil.showToast(R.string.plat_input_mobile_number);    // 手机号：为空
            return false;
        }

        // 验证手机号是否为空
        mobile = normalizePhone(phoneEdit.getText().toString().trim());                    //去除空格、减号、逗号
        boolean isEmpty = StringUtils2.isEmpty(mobile);
        if (isEmpty) {
            ToastUtil.showToast(R.string.plat_input_mobile_number);   // 手机号：为空
            return false;
        } else if (!ToastUtil.isValidMobile(mobile)) {
            ToastUtil.showToast(R.string.plat_input_mobile_number_error_pompt);  //手机号：输入错误
            return false;
        }
        return true;
    }

    @Override
    public boolean needsLogin() {
        return false;
    }


}
