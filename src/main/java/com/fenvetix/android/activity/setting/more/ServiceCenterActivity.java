package com.fenvetix.android.activity.setting.more;

import android.os.Bundle;
import android.view.View;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;

import app.bundle.LauncherManager;

/**
 * Both entries open their targets by name through LauncherManager, so this screen holds no class
 * references to them. It reports needsLogin() as false.
 */
public class ServiceCenterActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_service_center);
        getToolbar().setTitle("示例服务中心");

        findViewById(R.id.service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherManager.getInstance().launch(ServiceCenterActivity.this, "SelfService");
            }
        });

        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherManager.getInstance().launch(ServiceCenterActivity.this, "Feedback");
            }
        });
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

}
