package com.fenvetix.platform.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.fenvetix.foundation.k.PhoneUtils;
import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.StringIds;
import com.fenvetix.platform.ViewIds;
import com.fenvetix.platform.activity.BaseActivity;

/**
 * Password recovery screen with a button that calls the service line.
 */
public class PasswordSecurityServiceActivity extends BaseActivity {
    private ImageButton servicePhoneButton;

    @Override
    protected final void onCreateContent(Bundle savedInstanceState) {
        setContentView(LayoutIds.activity_password_security_service);
        titleBarHelper.setTitleRes(StringIds.plat_find_password);
        servicePhoneButton = (ImageButton) findViewById(ViewIds.id_btn_servicephone);
        servicePhoneButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // Base click handling runs first.
        super.onViewClick(v);
        if (v.getId() == ViewIds.id_btn_servicephone) {
            // Dials the fixed service number shown to the user.
            PhoneUtils.dial(this, "555-0100");
        }
    }
}
