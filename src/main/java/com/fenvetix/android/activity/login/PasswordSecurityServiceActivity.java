/*
 * Offers a button that phones a service number. From API 23 up, a tap requests CALL_PHONE with
 * request code 200, and onRequestPermissionsResult dials only when the permission is granted,
 * otherwise it shows a reminder toast. Below API 23 the tap dials directly. callServicePhone
 * checks the permission again itself, so no call is placed while the permission is missing.
 */
package com.fenvetix.android.activity.login;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import androidx.core.content.ContextCompat;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;

import com.fenvetix.library.util.ToastUtil;

public class PasswordSecurityServiceActivity extends BaseActivity {
    public ImageButton phoneButton;
    public String[] callPermissions = {"android.permission.CALL_PHONE"};

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_password_security_service);
        getToolbar().setTitle(R.string.plat_find_password);
        phoneButton = (ImageButton) findViewById(R.id.id_btn_servicephone);
        phoneButton.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 200 is the request code used in onViewClick. Other codes are ignored.
            case 200:
                // grantResults is empty when the request was interrupted
                boolean ok = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (ok) {
                    callServicePhone();
                } else {
                    ToastUtil.showToast(R.string.plat_call_reminder);
                }
                break;
            default:
        }
    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == R.id.id_btn_servicephone) {
            // Above 22 means API 23 or later, where CALL_PHONE has to be granted at runtime.
            if (Build.VERSION.SDK_INT > 22) {
                requestPermissions(callPermissions, 200);
            } else {
                callServicePhone();
            }
        }
    }

    public void callServicePhone() {
        // Without the permission this method returns silently, with no toast.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED) {
            ToastUtil.callNumber(PasswordSecurityServiceActivity.this, "5550100");
        }
    }
}
