/*
 * Runs the payment settings screen: rows for setting, changing and recovering the pay password and
 * for setting security questions, plus a password-free payment switch and a biometric payment
 * switch. onAppResumed reads the session's UserInfo flags, shows or hides rows and sets both
 * switches. Each switch toggle opens the pay password dialog. Its result callback posts a request,
 * and the request callback writes the new flag back to the session. The listening flags mute the
 * switch listeners while code sets a switch, and the enabled flags hold the state the next toggle
 * asks the server for.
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
import com.fenvetix.android.activity.paypwd.PayPwdChangeActivity;
import com.fenvetix.android.activity.paypwd.PayPwdSetActivity;
import com.fenvetix.android.activity.paypwd.PayPwdSetQuestionActivity;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.koalaui.component.LabelSwitch;

import app.paypwd.PayPwdHelper;
import app.config2.AppManager;
import app.user.UserInfo;
import app.net.MtsRequestCallback;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.core.BiometricAuth;
import app.bundle.LauncherManager;
import app.http.HttpClient;
import app.ui.dialog.AlertDialogFragment;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 支付设置
 */

public class PaymentSettingActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout setPwdLayout;
    public LinearLayout changePwdLayout;
    public LinearLayout findPwdLayout;
    public LinearLayout setQuestionLayout;
    public View questionDivider;
    public LabelSwitch noPwdSwitch;
    /**
     * While false, the no-password listener returns at once, so code can set the switch to match
     * the session without opening a dialog; each programmatic set of this switch clears it first
     * and restores it after.
     */
    public boolean noPwdListening = true;
    /**
     * Target state of the next no-password toggle, kept as the inverse of noPwdFlag: set in
     * onAppResumed and flipped after each successful request.
     */
    public boolean noPwdEnabled = true;
    public LabelSwitch touchPaySwitch;
    public boolean touchListening = true;
    /**
     * Target state of the next touch-pay toggle, kept as the inverse of openTouchPay the same way;
     * touchListening guards that switch like noPwdListening.
     */
    public boolean touchPayEnabled = true;

    /**
     * Maps the clicked row's id to the pay-password screen it opens; any other id leaves intent
     * null, so nothing starts.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.id_managepwd_change_pay_pwd: // 修改支付密码
                intent = new Intent(this, PayPwdChangeActivity.class);
                break;
            case R.id.id_managepwd_find_pay_pwd: // 找回支付密码
                intent = new Intent(this, FindPayPasswordListActivity.class);
                break;
            case R.id.id_managepwd_set_pay_pwd: // 设置支付密码
                intent = new Intent(this, PayPwdSetActivity.class);
                break;
            case R.id.id_managepwd_set_pay_pwd_problem: // 设置支付密码问题
                intent = new Intent(this, PayPwdSetQuestionActivity.class);
                break;
        }
        if (intent != null) {
            this.startActivity(intent);
        }
    }

    @Override
    public void onAppResumed() {
        // Both listeners are muted first because the switch states below come from the session,
        // not from the user.
        noPwdListening = false;
        touchListening = false;
        UserInfo paymentConfig = getPaymentConfig();
        //判断是否有支付密码 和 是否预设问题
        boolean hasPayPwd = AppManager.getInstance().userSession.userInfo.trsPasswordFlag;
        boolean hasQuestion = AppManager.getInstance().userSession.userInfo.questionFlag;
        // 更新UI
        if (hasPayPwd) {
            setPwdLayout.setVisibility(View.GONE);
            changePwdLayout.setVisibility(View.VISIBLE);
            findPwdLayout.setVisibility(View.VISIBLE);
            noPwdSwitch.setSwitchStatus(paymentConfig.noPwdFlag ? LabelSwitch.SwitchStatus.ON : LabelSwitch.SwitchStatus.OFF);

        } else {
            setPwdLayout.setVisibility(View.VISIBLE);
            changePwdLayout.setVisibility(View.GONE);
            findPwdLayout.setVisibility(View.GONE);
        }

        // The question row and its divider show only for a password with no question yet; e.g.
        // hasPayPwd true, hasQuestion false shows them, and every other combination hides them.
        if (hasPayPwd && !hasQuestion) {
            setQuestionLayout.setVisibility(View.VISIBLE);
            questionDivider.setVisibility(View.VISIBLE);
        } else {
            setQuestionLayout.setVisibility(View.GONE);
            questionDivider.setVisibility(View.GONE);
        }
        touchPaySwitch.setSwitchStatus(paymentConfig.openTouchPay ? LabelSwitch.SwitchStatus.ON : LabelSwitch.SwitchStatus.OFF);

        // Listeners are re-armed only after both switches are set, then the targets are derived:
        // noPwdFlag true gives noPwdEnabled false, so the next toggle asks to turn it off.
        noPwdListening = true;
        touchListening = true;
        noPwdEnabled = !paymentConfig.noPwdFlag;
        touchPayEnabled = !paymentConfig.openTouchPay;
    }

    /**
     * Returns the session's UserInfo object itself, so flag writes in the request callbacks land
     * on it before updateUserInfo is called.
     */
    public final UserInfo getPaymentConfig() {
        return AppManager.getInstance().userSession.userInfo;
    }


    @Override
    public void initContent(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, or each lookup returns null.
        setContentView(R.layout.activity_safe_payment_setting);
        this.getToolbar().setTitle("支付设置");

        // 设置支付密码
        setPwdLayout = (LinearLayout) this.findViewById(R.id.id_managepwd_set_pay_pwd);
        setPwdLayout.setOnClickListener(this);
        // 修改支付密码
        changePwdLayout = (LinearLayout) this.findViewById(R.id.id_managepwd_change_pay_pwd);
        changePwdLayout.setOnClickListener(this);
        // 找回支付密码
        findPwdLayout = (LinearLayout) this.findViewById(R.id.id_managepwd_find_pay_pwd);
        findPwdLayout.setOnClickListener(this);
        //设置支付密码问题
        setQuestionLayout = (LinearLayout) this.findViewById(R.id.id_managepwd_set_pay_pwd_problem);
        setQuestionLayout.setOnClickListener(this);
        questionDivider = this.findViewById(R.id.id_set_pay_pwd_problem_top_divider);

        // 指纹支付
        TextView tv = (TextView) this.findViewById(R.id.id_finger_agr_tips);
        // Indices 22 to 35 run from the opening bracket 《 to the end of this 35-character string,
        // so both spans color and link only the agreement title.
        SpannableString spanStr = new SpannableString("开启后，可通过验证触控ID快速完成付款，同意《生物识别服务及授权协议》");
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#5BB8F7")), 22, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Tapping the title launches the "httpload" target through LauncherManager, with the
        // request path and agreement arguments nested under "args".
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 生物识别服务及授权协议
                Bundle bundle = new Bundle();
                bundle.putString("title", "");
                bundle.putString("action", "agrtContent|field");
                bundle.putString("url", "queryAgrtContent.do");
                Bundle args = new Bundle();
                args.putString("agrtType", "FINGERPRINT");
                args.putString("agrtMark", "02");
                bundle.putBundle("args", args);
                LauncherManager.getInstance().launch(PaymentSettingActivity.this, "httpload", bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#5BB8F7"));
                ds.clearShadowLayer();
            }
        }, 22, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(spanStr);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the title
        // would only be colored.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        noPwdSwitch = (LabelSwitch) this.findViewById(R.id.id_wont_paypwd);
        noPwdSwitch.setOnSwitchListener(new LabelSwitch.OnSwitchListener() {
            @Override
            public void onSwitch(LabelSwitch.SwitchStatus status) {
                if (!noPwdListening) return;
                // The password dialog opens only when both a pay password and a security question
                // exist; otherwise a notice asks for the missing one and the switch is put back
                // below.
                boolean showTips = false;
                if (AppManager.getInstance().userSession.userInfo.trsPasswordFlag) {
                    if (AppManager.getInstance().userSession.userInfo.questionFlag) {
                        showTips = true;
                    } else {
                        PayPwdHelper.showSetQuestionNotice(PaymentSettingActivity.this, getString(R.string.wallet_question_prompt), false);
                    }
                } else {
                    PayPwdHelper.showSetPayPwdNotice(PaymentSettingActivity.this, getString(R.string.plat_set_pay_password_notice_wallet));
                }

                if (showTips) {
                    // noPwdEnabled picks the hint: the "on" text when this toggle would enable
                    // password-free payment, the "off" text when it would disable it.
                    String hintText = getString(noPwdEnabled ? R.string.plat_set_pay_input_password_notice_on : R.string.plat_set_pay_input_password_notice_off);
                    PayPwdHelper.showPayPwdDialog(PaymentSettingActivity.this, 0, null, hintText, false, noPwdDialogCallback);
                } else {
                    // No request is sent in this branch, so the switch is reset from the unchanged
                    // noPwdFlag.
                    noPwdListening = false;
                    noPwdSwitch.setSwitchStatus(getPaymentConfig().noPwdFlag ? LabelSwitch.SwitchStatus.ON : LabelSwitch.SwitchStatus.OFF);
                    noPwdListening = true;
                }
            }
        });


        touchPaySwitch = (LabelSwitch) this.findViewById(R.id.id_touch_pay);
        final BiometricAuth biometricAuth = new BiometricAuth();
        // With no biometric type, the touch row, its top line and the agreement tip are hidden and
        // no listener is attached to the switch.
        if (biometricAuth.getBiometricType() == BiometricAuth.BiometricType.NONE) {
            findViewById(R.id.id_touch_context).setVisibility(View.GONE);
            findViewById(R.id.id_touch_context_top_line).setVisibility(View.GONE);
            findViewById(R.id.id_finger_agr_tips).setVisibility(View.GONE);
        } else {
            touchPaySwitch.setOnSwitchListener(new LabelSwitch.OnSwitchListener() {
                @Override
                public void onSwitch(LabelSwitch.SwitchStatus status) {
                    if (!touchListening) return;
                    // Turning on without enrolled biometrics shows a notice and forces the switch
                    // back OFF; turning off, or on with enrollment, goes on to the password
                    // dialog.
                    if (status == LabelSwitch.SwitchStatus.ON && biometricAuth.isNotEnrolled()) {
                        //指纹未设置
                        showFingerprintNotSetDialog();
                        touchListening = false;
                        touchPaySwitch.setSwitchStatus(LabelSwitch.SwitchStatus.OFF);
                        touchListening = true;
                    } else {
                        PayPwdHelper.showPayPwdDialog(PaymentSettingActivity.this, 0, null, "", false, touchDialogCallback);
                        // Without a pay password or question only a notice shows, so the switch goes back.
                        if (!getPaymentConfig().trsPasswordFlag || !getPaymentConfig().questionFlag) {
                            touchListening = false;
                            touchPaySwitch.setSwitchStatus(getPaymentConfig().openTouchPay ? LabelSwitch.SwitchStatus.ON : LabelSwitch.SwitchStatus.OFF);
                            touchListening = true;
                        }
                    }
                }
            });
        }
    }

    /**
     * Result of the no-password dialog: onResult sends the request, and onCancel restores the
     * switch from noPwdFlag since nothing changed.
     */
    public DialogController.ResultCallback noPwdDialogCallback = new DialogController.ResultCallback() {

        @Override
        public void onResult(Object password) {
            // The requested state comes from noPwdEnabled, not the switch position: noPwdFlag
            // false gives isOpen true and State "1".
            boolean isOpen = noPwdEnabled;

            // 请求网络设置
            String pwd = password.toString();
            RequestParams paramRequest = new RequestParams((Map) null);
            paramRequest.putString("State", isOpen ? "1" : "0");
            paramRequest.putString("Amount", "1000");
            // The dialog text reaches the params only through PayPwdHelper.encryptPassword.
            paramRequest.putString("TrsPassword", PayPwdHelper.encryptPassword(pwd));
            HttpClient.newRequest("setting/noPasswordPay.do").setParams(paramRequest).setCallback(noPwdRequestCallback).execute();
        }

        @Override
        public void onCancel() {
            noPwdListening = false;
            noPwdSwitch.setSwitchStatus(getPaymentConfig().noPwdFlag ? LabelSwitch.SwitchStatus.ON : LabelSwitch.SwitchStatus.OFF);
            noPwdListening = true;
        }
    };

    /**
     * Same flow as noPwdDialogCallback for touch pay, with the biometric kind added as LockType.
     */
    public DialogController.ResultCallback touchDialogCallback = new DialogController.ResultCallback() {

        @Override
        public void onResult(Object password) {
            BiometricAuth biometricAuth = new BiometricAuth();
            boolean isOpen = touchPayEnabled;
            String pwd = password.toString();
            // LockType is "2" for TOUCHID, "3" for FACEID, and stays empty for any other type.
            String typeCode = "";
            if (biometricAuth.getBiometricType() == BiometricAuth.BiometricType.TOUCHID) {
                typeCode = "2";
            } else if (biometricAuth.getBiometricType() == BiometricAuth.BiometricType.FACEID) {
                typeCode = "3";
            }
            RequestParams paramRequest = new RequestParams((Map) null);
            paramRequest.putString("State", isOpen ? "1" : "0");
            paramRequest.putString("TrsPassword", PayPwdHelper.encryptPassword(pwd));
            paramRequest.putString("LockType", typeCode);
            HttpClient.newRequest("setting/faceOrFingerPay.do").setParams(paramRequest).setCallback(touchRequestCallback).execute();
        }

        @Override
        public void onCancel() {
            touchListening = false;
            touchPaySwitch.setSwitchStatus(getPaymentConfig().openTouchPay ? LabelSwitch.SwitchStatus.ON : LabelSwitch.SwitchStatus.OFF);
            touchListening = true;
        }
    };

    /**
     * Failure resets the switch from the unchanged noPwdFlag, and cancelling the request dismisses
     * the DialogController dialog.
     */
    public MtsRequestCallback noPwdRequestCallback = new MtsRequestCallback(this) {

        @Override
        public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
            UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
            // Only on server success is the target state written to the session. noPwdEnabled is
            // then re-inverted for the next toggle.
            userInfo.noPwdFlag = noPwdEnabled;
            AppManager.getInstance().userSession.updateUserInfo(userInfo);
            //更新UI
            noPwdListening = false;
            noPwdSwitch.setSwitchStatus(noPwdEnabled ? LabelSwitch.SwitchStatus.ON : LabelSwitch.SwitchStatus.OFF);
            noPwdListening = true;
            // Trace: noPwdEnabled true writes noPwdFlag true and the switch ON, then becomes false
            // so the next toggle sends State "0".
            noPwdEnabled = !noPwdEnabled;
        }

        @Override
        public void onCancelHook() {
            DialogController.getInstance().dismiss();
        }

        @Override
        public void onFailureHook(boolean isError, MTSResponse response, HttpResponse httpResponse, Throwable e) {
            noPwdListening = false;
            noPwdSwitch.setSwitchStatus(getPaymentConfig().noPwdFlag ? LabelSwitch.SwitchStatus.ON : LabelSwitch.SwitchStatus.OFF);
            noPwdListening = true;
        }
    };

    /**
     * Handles the touch-pay request like noPwdRequestCallback, and after a successful enable also
     * signs the biometric agreement.
     */
    public MtsRequestCallback touchRequestCallback = new MtsRequestCallback(this) {

        @Override
        public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
            UserInfo userInfo = getPaymentConfig();
            userInfo.openTouchPay = touchPayEnabled;
            AppManager.getInstance().userSession.updateUserInfo(userInfo);

            //更新UI
            touchListening = false;
            touchPaySwitch.setSwitchStatus(touchPayEnabled ? LabelSwitch.SwitchStatus.ON : LabelSwitch.SwitchStatus.OFF);
            touchListening = true;

            // touchPayEnabled is read before it is inverted, so requestBatchSign runs only when
            // this response turned touch pay on.
            if (touchPayEnabled) {
                requestBatchSign();
            }
            touchPayEnabled = !touchPayEnabled;
        }

        @Override
        public void onCancelHook() {
            DialogController.getInstance().dismiss();
        }

        @Override
        public void onFailureHook(boolean isError, MTSResponse response, HttpResponse httpResponse, Throwable e) {
            touchListening = false;
            touchPaySwitch.setSwitchStatus(getPaymentConfig().openTouchPay ? LabelSwitch.SwitchStatus.ON : LabelSwitch.SwitchStatus.OFF);
            touchListening = true;
        }
    };

    /**
     * 指纹未设置
     */
    public final void showFingerprintNotSetDialog() {
        // A single-button message whose button only dismisses it; the caller resets the switch.
        DialogController.getInstance().showMessageWithButton(PaymentSettingActivity.this, "",
                "您的指纹尚未设置，请先设置您的指纹",
                "知道了", new AlertDialogFragment.AlertConfig.AlertCallback() {
                    @Override
                    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Posts one agreement entry, FINGERPRINT with operType SIGN, as agrtList; the response is
     * ignored and retry is disabled.
     */
    public final void requestBatchSign() {
        RequestParams params = new RequestParams((Map) null);

        // array starts empty, so if parsing threw, agrtList would be sent as an empty array.
        JSONArray array = new JSONArray();
        try {
            array = new JSONArray("[{\"agrtType\":\"FINGERPRINT\",\"operType\":\"SIGN\"}]");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.putValue("agrtList", array);
        HttpClient.newRequest("batchSign.do").setParams(params)
                .setMethod("POST")
                .setCallback(new MtsRequestCallback() {
                    @Override
                    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {

                    }

                    @Override
                    public boolean isRetryEnabled() {
                        return false;
                    }
                })
                .execute();
    }
}
