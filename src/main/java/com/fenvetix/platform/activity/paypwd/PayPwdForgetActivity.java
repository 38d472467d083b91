/*
 * Sets the layout and title for a forgotten-payment-password screen and attaches a
 * ServicePhoneClickListener, built with this activity, to the service phone button.
 */
package com.fenvetix.platform.activity.paypwd;

import android.os.Bundle;

import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.StringIds;
import com.fenvetix.platform.ViewIds;
import com.fenvetix.platform.activity.BaseActivity;

public class PayPwdForgetActivity extends BaseActivity {

    @Override
    public final void onCreateContent(Bundle savedInstanceState) {
        // 1.创建内容布局
        setContentView(LayoutIds.plat_activity_pay_pwd_forget);
        setTitle(StringIds.plat_password_security_miss_text);
        // 2.初始化内容布局
        findViewById(ViewIds.id_btn_servicephone).setOnClickListener(
                new ServicePhoneClickListener(this));

    }

}
