/*
 * Resumes the login after a request to withdraw an account cancellation. It uses the state saved
 * in LogoutConfirmListener, passing the original login response to the controller's loginCallback
 * on success. Otherwise it reopens the cancellation dialog with the same activity, response and
 * state.
 */
package app.login.callback;

import androidx.fragment.app.FragmentActivity;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;
import app.util2.StringUtils2;

import com.fenvetix.android.net.MTSResponse;

import org.json.JSONObject;

/**
 * 撤销注销申请请求的回调
 * 撤销成功后继续登录，否则再次显示注销申请对话框
 */
public class LogoutRepealCallback extends MtsRequestCallback {
    public final LogoutConfirmListener listener;

    public LogoutRepealCallback(LogoutConfirmListener listener, FragmentActivity activity) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public void onResponseHook(MTSResponse result, HttpResponse response) {
        JSONObject responseJson = result.data;
        if (responseJson != null) {
            // Only RepealResult "0" counts as success; a missing key defaults to "1" and leads
            // back to the dialog. Null data does nothing.
            String repealResult = responseJson.optString("RepealResult", "1");
            if (StringUtils2.contentEquals(repealResult, "0")) {
                if (listener.controller.loginCallback != null) {
                    // The login response kept by the listener is forwarded, not this repeal
                    // response.
                    listener.controller.loginCallback.onLoginSuccess(listener.response, listener.httpResponse);
                }
            } else {
                // 再次显示注销申请对话框
                listener.controller.showCancelApplyDialog(listener.activity, listener.response, listener.httpResponse, listener.cancelState);
            }
        }
    }

    /**
     * A failed request also reopens the dialog, so the user is offered the same choice again.
     */
    @Override
    public void onFailureHook(boolean networkError, MTSResponse result, HttpResponse response, Throwable throwable) {
        // 再次显示注销申请对话框
        listener.controller.showCancelApplyDialog(listener.activity, listener.response, listener.httpResponse, listener.cancelState);
    }

    @Override
    public String getTitle() {
        return "正在登录...";
    }
}
