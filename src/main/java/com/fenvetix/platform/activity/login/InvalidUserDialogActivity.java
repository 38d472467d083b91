/*
 * Shows a portrait-only dialog screen for an invalid user, whose only wired action is the OK
 * button's click listener.
 */
package com.fenvetix.platform.activity.login;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.fenvetix.platform.R;

public class InvalidUserDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_dialog_invaliduser);

        View okBtn = findViewById(R.id.ok);
        okBtn.setOnClickListener(new OkClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key press, including Back, so the screen can only be acted on through the
        // OK button.
        return true;
    }

}
