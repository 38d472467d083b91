/*
 * A toolbar row with balance, top-up and withdraw buttons that launch wallet businesses through
 * BusinessLauncher. Every constructor inflates the same layout into this view, binds the fields,
 * and reads ToolManager's button config to tag the charge and tiXian buttons. A click on either of
 * those buttons reads the config again. When the matching entry asks for verification, the launch
 * happens only after checkSecurity finds identity auth, a pay password and a security question all
 * set; otherwise checkSecurity shows a dialog for the first missing step.
 */
package com.fenvetix.android.activity.main.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.tool.ToolManager;
import com.fenvetix.android.bll.common.BusinessLauncher;
import com.fenvetix.foundation.app.LKLCompatActivity;
import com.fenvetix.platform.config.ShareConfig;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.android.common.DialogController;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallChargeToolbar extends LinearLayout{

    @BindView(R.id.balance)
    LinearLayout balance;
    /**充值*/
    @BindView(R.id.charge)
    LinearLayout charge;
    /**提现*/
    @BindView(R.id.tiXian)
    LinearLayout tiXian;


    public SmallChargeToolbar(Context context) {
        super(context);
        initViews(context);
    }

    public SmallChargeToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SmallChargeToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SmallChargeToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }


    private void initViews(Context context){

        // Binding must come after the inflate, because the annotated fields resolve against views
        // that the inflate adds under this layout.
        ButterKnife.bind(inflate(context, R.layout.activity_small_charge, this));

        TextView balance = (TextView)findViewById(R.id.id_balance);
        // This local TextView is separate from the balance container field and starts with the
        // "--" placeholder.
        balance.setText("--");

        JSONObject walletBusiness = ToolManager.getInstance().getButtonConfig();
        JSONArray walletArray = walletBusiness.optJSONArray("buttons");
        // Tags are set only when the config has exactly two buttons: entry 0's tag goes to charge
        // and entry 1's tag goes to tiXian. With any other count, both tags stay unset.
        if (walletArray != null && walletArray.length() == 2) {
            JSONObject withdraw = walletArray.optJSONObject(0);
            JSONObject deposit = walletArray.optJSONObject(1);

            charge.setTag(withdraw.optString("tag"));
            tiXian.setTag(deposit.optString("tag"));
        }
    }

    @OnClick(R.id.balance)
    public void balanceClick(View view) {
        // The balance button always launches the fixed "walletDetail" business, whatever the
        // button config says.
        balance.setTag("walletDetail");
        BusinessLauncher.launch(getContext(), balance.getTag().toString());
    }

    @OnClick(R.id.charge)
    public void chargeClick(View view) {

        JSONObject walletBusiness = ToolManager.getInstance().getButtonConfig();
        JSONArray walletArray = walletBusiness.optJSONArray("buttons");
        // Only entry 0's "verify" flag decides whether the security check runs. Without a usable
        // config the button launches with no check, when a tag is set.
        if (walletArray!=null && walletArray.length() == 2 && walletArray.optJSONObject(0) !=null){
            JSONObject withdraw = walletArray.optJSONObject(0);
            if (withdraw.optBoolean("verify", false)) {
                // The cast requires the hosting context to be an LKLCompatActivity. When
                // checkSecurity returns false, a setup dialog is showing and nothing is launched.
                if (checkSecurity((LKLCompatActivity) getContext()))
                    BusinessLauncher.launch(getContext(), charge.getTag().toString());
            } else {
                BusinessLauncher.launch(getContext(), charge.getTag().toString());
            }
        }else if (charge.getTag() != null) {
            BusinessLauncher.launch(getContext(), charge.getTag().toString());
        }
    }

    @OnClick(R.id.tiXian)
    public void tixinClick(View view) {

        JSONObject walletBusiness = ToolManager.getInstance().getButtonConfig();
        JSONArray walletArray = walletBusiness.optJSONArray("buttons");
        // The withdraw button reads entry 1's "verify" flag, the entry its tag comes from.
        if (walletArray!=null && walletArray.length() == 2 && walletArray.optJSONObject(1) !=null){
            JSONObject withdraw = walletArray.optJSONObject(1);
            if (withdraw.optBoolean("verify", false)) {
                // This is the same gate as the top-up button: a failed check leaves a setup dialog
                // on screen and skips the launch.
                if (checkSecurity((LKLCompatActivity) getContext()))
                    BusinessLauncher.launch(getContext(),tiXian.getTag().toString());
            } else {
                BusinessLauncher.launch(getContext(),tiXian.getTag().toString());
            }
        }else if (tiXian.getTag() != null) {
            BusinessLauncher.launch(getContext(),tiXian.getTag().toString());
        }
    }

    /**
     * The checks run in a fixed order and stop at the first unmet one, so each call shows at most
     * one dialog. For example, with identity auth done and no pay password, the pay-password
     * dialog appears and the result is false, even if the security question is also missing.
     */
    private static boolean checkSecurity(final LKLCompatActivity context) {
        // The three flags are read from the app-wide ShareConfig at call time, so each click sees
        // their current values.
        ShareConfig shareConfig = ApplicationEx.getInstance().appManager.shareConfig;
        boolean isIdentityAuth = shareConfig.isIdentityAuth;
        boolean isSetPayPwd = shareConfig.isSetPayPwd;
        boolean isSetQuestion = shareConfig.isSetQuestion;
        if (!isIdentityAuth) {
            String message = "为了您的账户安全，您需要进行实名认证才能进行资金变动。\n" +
                    "实名认证成功，有助于您账户资金的安全，可让您投资无忧，消费无忧。";
            // Each dialog pairs a cancel button with a button that leads to the missing step,
            // using a listener built from the same activity.
            DialogController.getInstance().showTwoButtonMessage(context, "", message, "取消", "验证", new RealNameListener(context));
            return false;
        } else if (!isSetPayPwd) {
            String message = "您的账户尚未设置支付密码，为了您的账户安全，请设置支付密码，" +
                    "完成支付密码设置后，方可使用钱包业务。";
            DialogController.getInstance().showTwoButtonMessage(context, "", message, "取消", "去设置", new PayPasswordListener(context));
            return false;
        } else if (!isSetQuestion) {
            String message = "您的账户尚未设置支付密码保护问题，为了您的账户安全，请设置密保问题，" +
                    "完成密保问题设置后，方可使用钱包业务。";
            DialogController.getInstance().showTwoButtonMessage(context, "", message, "取消", "去设置", new SecurityQuestionListener(context));
            return false;
        } else
            return true;
    }


}
