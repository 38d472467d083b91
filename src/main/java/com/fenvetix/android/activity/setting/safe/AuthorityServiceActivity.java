/*
 * Lists two authorisation services and opens PermissionsDetailsActivity for either one. An integer
 * extra uiType tells it which was chosen: 0 for the SMS row, 1 for the contacts row. Both row
 * fields come from the companion view binding and must be set before initContent attaches this
 * activity as their click listener.
 */
package com.fenvetix.android.activity.setting.safe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;

public class AuthorityServiceActivity extends BaseActivity implements View.OnClickListener {

    public RelativeLayout mMessageLayout;
    public RelativeLayout mAddressLayout;

    @Override
    public void onClick(View view) {
        Intent intent;
        // BaseActivity handles the click first; the switch below then adds this screen's
        // navigation.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_authorityservice_message:
                //短信授权接口
                intent = new Intent(this, PermissionsDetailsActivity.class);
                // The two rows start the same activity and differ only in this uiType value, so
                // adding a row means choosing a new value here.
                intent.putExtra("uiType", 0);
                startActivity(intent);
                break;
            case R.id.rl_authorityservice_address:
                //通讯录授权接口
                intent = new Intent(this, PermissionsDetailsActivity.class);
                intent.putExtra("uiType", 1);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_authorityservice);
        getToolbar().setTitle("授权服务管理");
        mMessageLayout.setOnClickListener(this);
        mAddressLayout.setOnClickListener(this);
    }
}
