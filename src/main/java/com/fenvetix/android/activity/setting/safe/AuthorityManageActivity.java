/*
 * Shows a screen with two tappable rows. One opens the agreements list through the Weex navigator;
 * the other starts AuthorityServiceActivity. The row fields are public so the companion view
 * binding can assign them, and initContent needs both already set when it registers this activity
 * as their click listener.
 */
package com.fenvetix.android.activity.setting.safe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;

import app.weex.WeexNavigator;

public class AuthorityManageActivity extends BaseActivity implements View.OnClickListener {

    public RelativeLayout mAgreement;
    public RelativeLayout mService;


    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's id; any other id falls through the switch and does
        // nothing.
        switch (view.getId()) {
            case R.id.rl_authoritymanage_agreement:
                //服务授权与协议
                WeexNavigator n = new WeexNavigator(this);
                n.openPrefixed("lwx://agreementsManage/AgreementsList");
                break;
            case R.id.rl_authoritymanage_service:
                //授权服务管理
                Intent intent2 = new Intent(this, AuthorityServiceActivity.class);
                startActivity(intent2);
                break;
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_authoritymanage);
        getToolbar().setTitle("服务授权与协议管理");
        mAgreement.setOnClickListener(this);
        mService.setOnClickListener(this);
    }

}
