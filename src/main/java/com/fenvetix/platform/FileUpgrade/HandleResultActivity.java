/*
 * Shows an update prompt when launched with the matching request, and gives other code a way to
 * post messages to this activity on its handler. onCreate hides the action bar, locks the screen
 * to portrait and stores itself in activity before it reads the request. The constructor builds a
 * Handler around a HandlerCallback that wraps this instance, and sendMessage posts "what" codes
 * through that handler.
 */
package com.fenvetix.platform.FileUpgrade;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.bill.util.AppUtils;
import app.ui.dialog.AlertDialogFragment;

import org.json.JSONObject;

import app.bundle.upgrade.UpgradeChecker;

/**
 * Reacts to the "action_key" intent extra. Only value 1 does anything: it starts the bundle
 * upgrade check and shows the webapp config's updateMsg in a dialog with a single confirm
 * button.
 */
public class HandleResultActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = this;
        // When the extra is absent the default 0 matches no case, so the activity shows no
        // content.
        switch (getIntent().getIntExtra("action_key", 0)) {
            case 1:
                UpgradeChecker.getInstance().checkUpgrade(false, null);
                JSONObject config = FileUpgradeManager.getInstance().getConfig("webapp");
                // optString returns a default instead of throwing when the webapp config has no
                // updateMsg.
                String updateMsg = config.optString("updateMsg");
                AlertDialogFragment alertFragment =
                        AppUtils.showTwoButtonDialog(getSupportFragmentManager(), 0, null, updateMsg, null, null, "\u786e\u5b9a", new UpdateConfirmListener(this));
                // Back presses and outside taps cannot dismiss the dialog, so the user has to
                // press its button, which UpdateConfirmListener handles.
                alertFragment.setCancelable(false);
                alertFragment.showDialog();
                break;
        }
    }

    FragmentActivity activity;
    /**
     * The handler is created in the constructor, so it exists before onCreate runs and before any
     * call to sendMessage.
     */
    Handler handler;

    public HandleResultActivity() {
        handler = new Handler(new HandlerCallback(this));
    }

    /**
     * obtainMessage takes a pooled Message carrying only the "what" code, and the handler then
     * dispatches it to HandlerCallback.
     */
    static void sendMessage(HandleResultActivity activity, int what) {
        Message message = activity.handler.obtainMessage(what);
        activity.handler.sendMessage(message);
    }
}
