/*
 * Password-recovery help screen with one button that dials a fixed service number through
 * ToastUtil.dialNumber.
 */
package com.fenvetix.platform.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.StringIds;
import com.fenvetix.platform.ViewIds;
import com.fenvetix.platform.activity.BaseActivity;

public class PasswordSecurityServiceActivity extends BaseActivity {
    private ImageButton servicePhoneButton;

    @Override
    public final void onCreateContent(Bundle savedInstanceState) {
        setContentView(LayoutIds.activity_password_security_service);
        toolbar.setTitle(StringIds.plat_find_password);
        servicePhoneButton = (ImageButton) findViewById(ViewIds.id_btn_servicephone);
        servicePhoneButton.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
        // The base class handles the click first, and only then does the service button start the
        // dial.
        super.onViewClick(v);
        if (v.getId() == ViewIds.id_btn_servicephone) {
            ToastUtil.dialNumber(this, "555-0100");
        }
    }
}
