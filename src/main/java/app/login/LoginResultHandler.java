/*
 * Runs when startup initialization finishes. It dismisses the shared dialog, builds a
 * DeYangMessage from the launching intent's "message" extra, stores it on the activity and hands
 * it to the activity for handling. The success flag is never read, so success and failure take the
 * same path.
 */
package app.login;

import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.external.FenvetixLoginActivity;

import app.common.StartupTask;
import app.model.DeYangMessage;

public class LoginResultHandler implements StartupTask.InitListener {

    public final FenvetixLoginActivity activity;

    public LoginResultHandler(FenvetixLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitFinished(boolean success) {
        DialogController.getInstance().dismissDialog();

        // 获取intent中的message
        String message = activity.getIntent().getStringExtra("message");
        activity.deYangMessage = new DeYangMessage(message);
        activity.handleMessage(activity.deYangMessage);
    }
}
