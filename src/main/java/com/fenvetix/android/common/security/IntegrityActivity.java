/*
 * Shows a full-screen message taken from the launching intent's "message" extra and leaves only
 * one way out. Pressing OK finishes every activity AppManager tracks, then this one, then resets
 * SecurityGuard. onKeyDown swallows every key, so back cannot dismiss the screen.
 */
package com.fenvetix.android.common.security;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fenvetix.android.R;

import app.config2.AppManager;
import f.k.b.f.integrity.SecurityGuard;

public class IntegrityActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 8.0以下设置竖屏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_dialog_integrity);
        // A missing extra or any failure while filling the text view is ignored, so the OK button
        // still gets wired below.
        try {
            Intent intent = this.getIntent();
            String msg = intent.getStringExtra("message");
            TextView textView = (TextView) findViewById(R.id.alert_dialog_message_textview);
            textView.setText(msg);
        } catch (Exception e) {
            // ignored
        }
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishAllActivities();
                IntegrityActivity.this.finish();
                SecurityGuard.getInstance().reset();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for every key code, back included, stops default key handling entirely.
        return true;
    }

}
