package com.fenvetix.android.external;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.DialogController;

import app.common.StartupTask;
import app.config2.AppManager;
import app.login.LoginResultHandler;
import app.model.DeYangMessage;

/**
 * Login for a partner app: it starts this screen with its request in the "message" extra (a JSON
 * message with charset, funcNo, channelCode, versionCode, crypType, sign and params). The app's
 * start-up work runs first; LoginResultHandler then reads the message and hands it to
 * handleMessage, which has the user log in and answers the partner with the result.
 */
public class FenvetixLoginActivity extends BaseActivity {

    public static final int REQUEST_LOGIN = 1;

    public DeYangMessage deYangMessage;
    public TextView statusText;

    @Override
    public boolean needsLogin() {
        return false;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fenvetix_login);
        statusText = findViewById(R.id.fenvetix_login_status);
        DialogController.getInstance().showProgress(this, getString(R.string.fenvetix_login_starting));
        StartupTask.getInstance().start(new LoginResultHandler(this));
    }

    /**
     * A message that could not be read (no function number) is refused; otherwise a logged-in user
     * is answered at once and anyone else logs in first.
     */
    public void handleMessage(final DeYangMessage message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (message.funcNo == null) {
                    statusText.setText(R.string.fenvetix_login_invalid);
                    setResult(RESULT_CANCELED);
                    return;
                }
                statusText.setText(getString(R.string.fenvetix_login_request, message.channelCode, message.funcNo));
                if (AppManager.getInstance().userSession.userInfo.loggedIn) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    startLoginForResult(REQUEST_LOGIN);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            setResult(resultCode == RESULT_OK ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }
}
