/*
 * Handles the result of a user existence check, with the default loading dialog and retry turned
 * off. When IsExist in the data is "1", the returned JSON is loaded into the shared user session
 * and logout is then called on it. Any other value, including a missing key that optString turns
 * into an empty string, opens InvalidUserDialogActivity. Null data does nothing.
 */
package app.login.callback;

import android.content.Intent;

import app.config2.AppManager;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;
import com.fenvetix.library.util.ToastUtil;

import com.fenvetix.platform.activity.login.InvalidUserDialogActivity;
import com.fenvetix.android.net.MTSResponse;

import org.json.JSONObject;

public final class InvalidUserCheckCallback extends MtsRequestCallback {

    @Override
    public boolean isShowDialog() {
        return false;
    }

    @Override
    public boolean isRetryEnabled() {
        return false;
    }

    @Override
    public void onResponseHook(MTSResponse result, HttpResponse response) {
        JSONObject responseJson = result.data;
        if (responseJson != null) {
            String type = responseJson.optString("IsExist");
            if("1".equals(type)) {
                AppManager.getInstance().userSession.loadFromJson(responseJson.toString());
                AppManager.getInstance().userSession.logout();
            } else {
                // show dialog
                if (ToastUtil.isActivityAvailable(AppManager.getInstance().getContext())) {
                    // Skipped when ToastUtil reports no usable activity for the application
                    // context.
                    Intent intent = new Intent(AppManager.getInstance().getContext(),
                            InvalidUserDialogActivity.class);
                    // NEW_TASK lets the start work from a context that is not an activity.
                    // CLEAR_TOP drops any activities above an existing instance of the dialog
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    AppManager.getInstance().getContext().startActivity(intent);
                }
            }
        }
    }
}
