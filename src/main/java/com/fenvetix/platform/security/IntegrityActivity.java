/*
 * Portrait-locked dialog screen with a single ok button that is handled by ConfirmClickListener.
 * onKeyDown returns true for every key, so keys, including back, cannot dismiss it; only the
 * button can.
 */
package com.fenvetix.platform.security;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.ViewIds;

/**
 * 完整性校验Dialog弹窗
 */
public class IntegrityActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(LayoutIds.activity_dialog_integrity);
        findViewById(ViewIds.ok).setOnClickListener(new ConfirmClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
