/*
 * Offers two ways to recover the payment password. One hands off to PayPwdHelper's recovery flow;
 * the other opens the retrieve-password entrance through the Weex navigator. onAppResumed
 * recomputes the status label under the second option from the session user's authFlag, so it
 * follows the current verification state each time the screen resumes. The three view fields come
 * from the companion view binding and must be set before initContent registers listeners.
 */
package com.fenvetix.android.activity.setting.safe;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;

import app.paypwd.PayPwdHelper;
import app.config2.AppManager;
import app.weex.WeexNavigator;

/**
 * 找回支付密码列表
 */
public class FindPayPasswordListActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout encryptedFind, authFind;
    public TextView authState;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_safe_payment_list_setting);
        encryptedFind.setOnClickListener(this);
        authFind.setOnClickListener(this);
        getToolbar().setTitle("找回支付密码");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.encrypted_find:
                PayPwdHelper.startFindPayPwd(FindPayPasswordListActivity.this);
                break;
            case R.id.auth_find:
                WeexNavigator n = new WeexNavigator(this);
                n.openPrefixed("lwx://retrievePassword/Entrance");
                break;
        }
    }

    @Override
    public void onAppResumed() {
        // Read from the shared AppManager session on every resume rather than cached. When
        // authFlag is already set, only portrait verification is offered; otherwise real-name plus
        // portrait verification is offered.
        boolean auth = AppManager.getInstance().userSession.userInfo.authFlag;
        if (auth) {
            authState.setText("肖像认证找回");
        } else {
            authState.setText("实名认证+肖像认证找回");
        }
    }
}
