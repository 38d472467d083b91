/*
 * Shows the security settings screen. BaseActivity calls initContent once any login check passes;
 * it inflates the layout, makes this activity the click listener for every row, and starts two
 * config queries whose callbacks receive the confirm-phone and unregister rows. Taps pass through
 * BaseActivity's debounce to onViewClick, which either starts a settings activity or opens a Weex
 * page with one of the two stored parameters.
 */
package com.fenvetix.android.activity.setting.safe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.setting.devicemanager.DeviceManagerActivity;
import com.fenvetix.android.app.BaseActivity;

import app.settings.safety.SafetyLwxCallback;
import app.settings.safety.SafetyMiniProgramCallback;
import app.bill.util.AppUtils;
import app.config2.AppManager;
import app.weex.WeexNavigator;

/**
 * 安全保障
 */
public class SafetyActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout    loginSettingLayout;  // 登入设置
    public LinearLayout    deviceManagerLayout;  // 设备管理
    public LinearLayout    agreementsLayout;  // 授权协议
    public LinearLayout    paymentSettingLayout;

    /**
     * Handed to openPrefixed when the confirm-phone row is tapped; this class never assigns it, so
     * it holds whatever other code stored, or null.
     */
    public String confirmPhoneParam;  //确认手机号跳转参数
    /**
     * Handed to openPrefixed when the unregister row is tapped; like confirmPhoneParam it is never
     * assigned in this class.
     */
    public String unregisterParam;  //注销账户跳转参数

    @Override
    public void initContent(Bundle bundle) {
        setContentView(R.layout.activity_safe_safety);
        // The title is set after setContentView because BaseActivity's override restyles the
        // toolbar there, and a title set earlier could be lost.
        getToolbar().setTitle("安全保障");

        loginSettingLayout = (LinearLayout) findViewById(R.id.id_login_setting);
        loginSettingLayout.setOnClickListener(this);

        paymentSettingLayout = (LinearLayout) findViewById(R.id.id_payment_setting);
        paymentSettingLayout.setOnClickListener(this);

        deviceManagerLayout = (LinearLayout) findViewById(R.id.id_devicemanager);
        deviceManagerLayout.setOnClickListener(this);

        agreementsLayout = (LinearLayout) findViewById(R.id.id_agreements);
        agreementsLayout.setOnClickListener(this);

        //确认手机号
        View confirmPhoneNumberView = findViewById(R.id.id_safety_confirm_phone_num);
        confirmPhoneNumberView.setOnClickListener(this);

        // authFlag decides this row: when true, the confirm-phone config is queried and the row
        // keeps its layout visibility for the callback to use; when false, the row is hidden and
        // no request is sent.
        boolean isConfirmPhoneNumEnable = AppManager.getInstance().userSession.userInfo.authFlag;
        if (isConfirmPhoneNumEnable) {
            AppUtils.queryConfigRequest("confimPhoneWeexUrl")
                    .setCallback(new SafetyMiniProgramCallback(this,confirmPhoneNumberView))
                    .execute();
        }else {
            confirmPhoneNumberView.setVisibility(View.GONE);
        }

        //注销账户
        View unregisterAreaView = findViewById(R.id.id_safety_unregister);
        unregisterAreaView.setOnClickListener(this);

        // Unlike the confirm-phone row, this query runs on every initContent whatever authFlag
        // holds.
        AppUtils.queryConfigRequest("unregWeexUrl")
                .setCallback(new SafetyLwxCallback(this,unregisterAreaView))
                .execute();
    }

    @Override
    public void onViewClick(View v) {
        // BaseActivity.onClick calls this unless the tap repeats the same row within 800 ms.
        switch (v.getId()) {
            case R.id.id_login_setting:  // 登录设置
                startActivity(new Intent(this, LoginSettingActivity.class));
                break;
            case R.id.id_payment_setting:  //支付设置
                startActivity(new Intent(this, PaymentSettingActivity.class));
                break;
            case R.id.id_devicemanager:  // 设备管理
                startActivity(new Intent(this, DeviceManagerActivity.class));
                break;
            case R.id.id_agreements:  // 授权协议
                startActivity(new Intent(this, AuthorityManageActivity.class));
                break;
            case R.id.id_safety_confirm_phone_num:  //确认手机号
               // Each tap builds a new WeexNavigator bound to this activity.
               new WeexNavigator(this).openPrefixed(confirmPhoneParam);
                break;
            case R.id.id_safety_unregister:   //注销账户
                new WeexNavigator(this).openPrefixed(unregisterParam);
                break;
        }
    }
}
