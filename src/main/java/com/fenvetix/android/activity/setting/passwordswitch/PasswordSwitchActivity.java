package com.fenvetix.android.activity.setting.passwordswitch;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.koalaui.component.LabelSwitch;

import app.net.MtsRequestCallback;
import app.config2.AppManager;
import app.user.UserInfo;
import app.callbacks.LogoutConfirmDialog;
import app.callbacks.LogoutDialogClickHandler;
import app.settings.passwordswitch.AmountSeekBarListener;
import app.settings.passwordswitch.PasswordSwitchListener;
import app.bill.util.AppUtils;
import app.http.HttpResponse;
import app.http.RequestParams;
import com.fenvetix.foundation.util.StringUtils;
import com.fenvetix.library.util.ToastUtil;
import core.common.util.helper.CommonHelper;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Edits the no-password payment switch and its limit. Leaving by back or navigation asks for the
 * payment password only if something changed. Nothing is sent without that password.
 */
public class PasswordSwitchActivity extends BaseActivity {
    public SeekBar amountSeekBar;
    public TextView promptText;
    public LinearLayout selectPayFreeLayout;
    public LabelSwitch noPasswordSwitch;
    public LinearLayout noPasswordPromptLayout;

    /**
     * switchOn follows the switch while editing. savedSwitchOn is the state loaded from the user
     * and is what gets sent. defaultAmount and amount are compared in the same way.
     */
    public boolean switchOn = true;
    public boolean savedSwitchOn = false;
    public int defaultAmount = 500;
    public int amount = 0;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_passwordswitch);

        getToolbar().setTitle(R.string.smallnopay);
        amountSeekBar = (SeekBar) findViewById(R.id.myseek);
        promptText = (TextView) findViewById(R.id.txt_pay_prompt);
        selectPayFreeLayout = (LinearLayout) findViewById(R.id.selectPayFreeLayout);
        noPasswordSwitch = (LabelSwitch) findViewById(R.id.id_switch);
        noPasswordPromptLayout = (LinearLayout) findViewById(R.id.noPasswordPormptLayout);


        UserInfo user = AppManager.getInstance().userSession.userInfo;
        double smallAmountLimit = user.smallAmountLimit;
        // A stored limit of 0 falls back to 500. Any other value is truncated to int, so 150.7
        // becomes 150.
        if (smallAmountLimit == 0) {
            amount = defaultAmount;
        } else {
            amount = defaultAmount = (int) smallAmountLimit;
        }

        if (user.noPwdFlag) {
            noPasswordSwitch.setSwitchStatus(LabelSwitch.SwitchStatus.ON);
            selectPayFreeLayout.setVisibility(View.VISIBLE);
            noPasswordPromptLayout.setVisibility(View.GONE);
            switchOn = true;
        } else {
            noPasswordSwitch.setSwitchStatus(LabelSwitch.SwitchStatus.OFF);
            selectPayFreeLayout.setVisibility(View.GONE);
            noPasswordPromptLayout.setVisibility(View.VISIBLE);
            switchOn = false;
        }

        savedSwitchOn = switchOn;
        noPasswordSwitch.setOnSwitchListener(new PasswordSwitchListener(this));

        // Only 100, 200, 300, 500 and 1000 map to a seek position and prompt. Any other limit
        // leaves the prompt empty and the bar at 0.
        switch (defaultAmount) {
            case 100:
                amountSeekBar.setProgress(12);
                promptText.setText(buildHighlightedText(getString(R.string.pay_amount_no_password, "100"), "100元", Color.RED));
                break;
            case 200:
                amountSeekBar.setProgress(32);
                promptText.setText(buildHighlightedText(getString(R.string.pay_amount_no_password, "200"), "200元", Color.RED));
                break;
            case 300:
                amountSeekBar.setProgress(52);
                promptText.setText(buildHighlightedText(getString(R.string.pay_amount_no_password, "300"), "300元", Color.RED));
                break;
            case 500:
                amountSeekBar.setProgress(72);
                promptText.setText(buildHighlightedText(getString(R.string.pay_amount_no_password, "500"), "500元", Color.RED));
                break;
            case 1000:
                amountSeekBar.setProgress(92);
                promptText.setText(buildHighlightedText(getString(R.string.pay_amount_no_password, "1000"), "1000元", Color.RED));
                break;
            default:
                promptText.setText("");
                amountSeekBar.setProgress(0);
        }

        amountSeekBar.setOnSeekBarChangeListener(new AmountSeekBarListener(this));
    }

    /**
     * A password prompt appears when the switch differs from its loaded state. It also appears
     * when the amount area is visible and the amount moved. Otherwise the screen just closes.
     */
    public final void confirmExit() {
        if (switchOn != savedSwitchOn) {
            showPasswordDialog(getString(R.string.save_current_sitting));
        } else if (selectPayFreeLayout.getVisibility() == View.VISIBLE) {
            if (defaultAmount != amount) {
                showPasswordDialog(getString(R.string.save_current_sitting));
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onNavigationResult(int result) {
        // Only result 0 goes through confirmExit. Other results are ignored here.
        if (result == 0) confirmExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (returns true) so the default back handling cannot close the screen
        // before confirmExit decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * highlightedTarget is compiled as a regular expression, not matched literally. Every match is
     * coloured. A null total yields an empty builder, and a null target yields the text
     * uncoloured.
     */
    public final SpannableStringBuilder buildHighlightedText(String total, String highlightedTarget, int highlightedColor) {
        if (total == null) return new SpannableStringBuilder("");
        final SpannableStringBuilder builder = new SpannableStringBuilder(total);

        if (highlightedTarget == null) return builder;

        Pattern pattern = Pattern.compile(highlightedTarget);
        Matcher matcher = pattern.matcher(total);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            ForegroundColorSpan span = new ForegroundColorSpan(highlightedColor);
            builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * Two requests run in order. The password is checked first, and only on its success is the
     * setting sent with the password attached.
     */
    public final void submitNoPasswordSetting(final String trsPassword) {
        AppUtils.checkPasswordRequest(trsPassword).setCallback(new MtsRequestCallback(this) {
            @Override
            public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
                // State is "1" when savedSwitchOn is true, else "0". When off, amount is zeroed.
                // The stored limit then becomes 0, which reads back as 500 on the next visit.
                int stateValue = 0;
                if (savedSwitchOn) {
                    stateValue = 1;
                } else {
                    // no-password pay is switched off, so no amount is kept
                    amount = 0;
                }
                String state = String.valueOf(stateValue);
                String amountText = String.valueOf(amount);
                RequestParams params = CommonHelper.buildParams((Map) null, "State", state, "Amount", amountText);
                CommonHelper.buildRequest(params, "TrsPassword", trsPassword, "setting/noPasswordPay.do", params)
                        .setCallback(new MtsRequestCallback(PasswordSwitchActivity.this) {
                    @Override
                    public void onResponseHook(final MTSResponse response, HttpResponse httpResponse) {
                        // The local session is updated only after the server accepted the setting,
                        // so a failed submit leaves the user's flag and limit unchanged.
                        UserInfo user = AppManager.getInstance().userSession.userInfo;
                        user.noPwdFlag = savedSwitchOn;
                        user.smallAmountLimit = amount;
                        AppManager.getInstance().userSession.updateUserInfo(user);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        finish();
                    }

                    @Override
                    public void onFailureHook(boolean hasResponse, MTSResponse response, HttpResponse httpResponse, Throwable exception) {
                        // Without a response, or with an empty message, nothing is shown.
                        if (!hasResponse) return;

                        final String message = response.message;
                        if (!StringUtils.isEmpty(message)) {
                            getApplicationContext();
                            ToastUtil.show(message);
                        }
                    }

                    @Override
                    public String getTitle() {
                        return "提交中...";
                    }
                }).execute();
            }

            @Override
            public void onFailureHook(boolean hasResponse, MTSResponse response, HttpResponse httpResponse, Throwable exception) {

                // With no response or an empty message the failure is silent. C40010 and C40011
                // offer logout. C40009 reopens the password prompt with the server message. Other
                // codes show an alert.
                if (!hasResponse) {
                    return;
                }

                final String message = response.message;
                if (!StringUtils.isEmpty(message)) {
                    if ("C40010".equals(response.code) || "C40011".equals(response.code)) {
                        LogoutConfirmDialog dialog = new LogoutConfirmDialog();
                        String leftText = getApplicationContext().getString(R.string.button_cancel);
                        String rightText = getApplicationContext().getString(R.string.button_exit_logout);
                        DialogController.getInstance().showTwoButtonMessage(PasswordSwitchActivity.this, null, message, leftText, rightText, new LogoutDialogClickHandler(dialog, PasswordSwitchActivity.this));

                    } else if ("C40009".equals(response.code)) {
                        showPasswordError(PasswordSwitchActivity.this, message);

                    } else {
                        com.fenvetix.android.common.DialogController.getInstance().showMessage(PasswordSwitchActivity.this, "", message);
                    }
                }
            }
        }).execute();
    }

    public final void showPasswordDialog(String message) {
        DialogController.getInstance().showInputDialog(this, message, "", getString(R.string.input_current_fenvetix_password), "",
                6, 20, true, false, new DialogController.ResultCallback() {
                    @Override
                    public void onResult(Object data) {
                        // Empty input is ignored and the screen stays open. Cancel does nothing
                        // either, so the user stays on the screen.
                        if (!data.toString().equals("")) {
                            submitWithPassword(PasswordSwitchActivity.this, data.toString());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    public static void submitWithPassword(PasswordSwitchActivity passwordSwitchActivity, String password) {
        passwordSwitchActivity.submitNoPasswordSetting(password);
    }

    public static void showPasswordError(PasswordSwitchActivity passwordSwitchActivity, String message) {
        passwordSwitchActivity.showPasswordDialog(message);

    }

}
