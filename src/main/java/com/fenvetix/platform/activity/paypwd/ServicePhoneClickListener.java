package com.fenvetix.platform.activity.paypwd;

import android.app.Activity;
import android.view.View;

import com.fenvetix.library.util.ToastUtil;

/** The service-phone button opens the dialer with the service number. */
public class ServicePhoneClickListener implements View.OnClickListener {
    private final Activity activity;

    public ServicePhoneClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ToastUtil.dialNumber(activity, "555-0100");
    }
}
