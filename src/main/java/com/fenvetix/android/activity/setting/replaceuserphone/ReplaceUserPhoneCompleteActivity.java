/*
 * Shows the new mobile number passed in the "userPhoneNo" extra and offers a button, handled by
 * NewPhoneLoginClickListener, to log in with it. The toolbar navigation item is hidden and the
 * back key is swallowed, so that button is the only way onward that this screen offers.
 */
package com.fenvetix.android.activity.setting.replaceuserphone;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;

public class ReplaceUserPhoneCompleteActivity extends BaseActivity {
    private String phoneNo;
    private Button loginButton;
    private TextView phoneText;

    @Override
    public final void initContent(Bundle bundle) {
        setContentView(R.layout.activity_replace_user_phone_complete);
        getToolbar().setTitle(R.string.replacephonenumber);
        this.phoneNo = getIntent().getStringExtra("userPhoneNo");
        getToolbar().hideNavigationItem();
        this.loginButton = (Button) findViewById(R.id.id_common_guide_button);
        this.phoneText = (TextView) findViewById(R.id.txt_phone_no);
        this.phoneText.setText(this.phoneNo);
        this.loginButton.setText(R.string.new_phone_login);
        this.loginButton.setOnClickListener(new NewPhoneLoginClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed on this screen
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
