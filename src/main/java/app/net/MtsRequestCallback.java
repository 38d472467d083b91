/*
 * Callback for one request that parses responses into MTSResponse and manages the request's
 * lifecycle. onStart records the start time and may show a cancelable loading dialog. A response
 * either goes to onSuccess, which stores terminal keys and calls onResponseHook, or to
 * handleFailure, which is also reached through onError. Both paths report timing to Analytics.
 * onFinish dismisses the dialog and records the request in RequestMonitor. A back key press sets
 * cancelled, and the following dialog dismissal cancels the request. Subclasses customize behavior
 * through the empty hook methods.
 */
package app.net;

import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.fenvetix.android.R;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.ParsingCallback;
import app.http.RequestParams;
import app.util2.StringUtils2;
import app.ui.dialog.ProgressDialogFragment;
import app.bundle.dialog.LoadingDialog;
import com.fenvetix.library.util.ToastUtil;
import app.account.AccountUtils;
import app.bill.util.AppUtils;
import app.analytics.Analytics;
import app.common.monitor.RequestMonitor;
import app.config2.AppManager;
import app.errors.AppException;
import app.user.UserInfo;
import net.sydalor.errors.ResponseFailureException;
import net.sydalor.errors.ResponseParseException;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MtsRequestCallback extends ParsingCallback<MTSResponse> implements ProgressDialogFragment.KeyEventListener, DialogInterface.OnDismissListener {

    /**
     * Set in onStart and used for both the Analytics duration and the RequestMonitor start time.
     */
    public long startTime;

    /**
     * Last response seen by onSuccess or onError. onFinish reports its status code, or -1 when it
     * is still null.
     */
    public HttpResponse lastRequest;
    
    /**
     * Held weakly so that a pending request does not keep a closed activity alive. When it is
     * cleared, the dialog and error toasts are skipped.
     */
    public WeakReference<FragmentActivity> activityRef;
    public LoadingDialog loadingDialog;
    public String title;

    /**
     * Set only by a back key press and reset by onStart and onFinish. onDismiss reads it to decide
     * whether to cancel the request.
     */
    public boolean cancelled;
    public boolean showDialog = true;
    public boolean cancelable = true;
    public boolean retryEnabled = true;

    public MtsRequestCallback() {
    }

    public MtsRequestCallback(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public MTSResponse parse(HttpResponse response) throws Exception {
        // The body is decoded by the base class's decode before the JSON is parsed. A malformed
        // body throws here and never reaches onSuccess.
        String body = decode(response.response.body().bytes());
        return new MTSResponse(new JSONObject(body));
    }

    @Override
    public void onSuccess(MTSResponse result, HttpResponse response) {
        lastRequest = response;

        // Only a result code that passes this check counts as success. Every other code goes to
        // handleFailure with an AppException, which showError routes to handleResponseError.
        if ("".equals(result.code)) {

            JSONObject mObj = result.data;
            String mWorKey = "";
            String mMacKey = "";
            String mPinKey = "";
            String mTerminalId = "";

            try {
                if ((Object) mObj instanceof String) {
                    JSONObject jsonObject = new JSONObject((String) (Object) mObj);
                    String retCode = jsonObject.optString("_ReturnCode");
                    JSONObject returnData = jsonObject.optJSONObject("_ReturnData");
                    if (retCode.equals("") && returnData != null) {
                        mWorKey = returnData.optString("WorkKey", "");
                        mMacKey = returnData.optString("MacKey", "");
                        mPinKey = returnData.optString("PinKey", "");
                        mTerminalId = returnData.optString("TerminalId", "");
                    }
                } else if (mObj instanceof JSONObject) {
                    // Keys missing from the data default to empty strings, so the storage check
                    // below skips partial key sets.
                    mWorKey = mObj.optString("WorkKey", "");
                    mMacKey = mObj.optString("MacKey", "");
                    mPinKey = mObj.optString("PinKey", "");
                    mTerminalId = mObj.optString("TerminalId", "");
                }
            } catch (JSONException e) {
                Crashlytics.logException(e);
            }

            // keys are only stored for the terminal of the current user
            if (StringUtils2.isNotEmpty(mWorKey) && StringUtils2.isNotEmpty(mMacKey) && StringUtils2.isNotEmpty(mPinKey)) {
                UserInfo mUserInfo = AppManager.getInstance().userSession.userInfo;
                // Keys are written to the session and to the AppUtils caches only when the
                // response's terminal id equals the session's. A mismatch, or an empty id against
                // a set session id, leaves the stored keys untouched.
                if (mTerminalId.equals(mUserInfo.terminalId)) {
                    mUserInfo.workKey = mWorKey;
                    mUserInfo.macKey = mMacKey;
                    mUserInfo.pinKey = mPinKey;
                    AppManager.getInstance().userSession.updateUserInfo(mUserInfo);
                    AppUtils.putParameterValue(mTerminalId, mMacKey);
                    AppUtils.putSettingValue(mTerminalId, mPinKey);
                    AppUtils.putValueCache(mTerminalId, mWorKey);
                }
            }

            // Timing is reported before onResponseHook, so the hook's own work is not counted in
            // the duration.
            reportRequestDuration(response.getRequest(), "success");

            onResponseHook(result, response);
        } else {
            handleFailure(true, result, response, new AppException());
        }
    }

    @Override
    public final void onFinish(HttpResponse response) {
        // Runs the dialog teardown first. Any exception from the monitor record, such as a null
        // request or missing params, is ignored.
        onFinish();
        try {
            HttpRequest request = this.request;
            RequestParams params = request.params;
            RequestMonitor.getInstance().record(request.request.url().toString(), String.valueOf(params.params.get("_Guid")),
                    "" + startTime, "" + System.currentTimeMillis(),
                    "" + (lastRequest != null ? lastRequest.response.code() : -1), String.valueOf(request.request.tag()));
        } catch (Exception ignored) {
        }
    }

    /**
     * retryEnabled gates only the error display. Duration reporting and onFailureHook run either
     * way.
     */
    public final void handleFailure(boolean hasResponse, MTSResponse result, HttpResponse response, Throwable e) {
        reportRequestDuration(response.request, "failure");
        if (isRetryEnabled()) {
            showError(hasResponse, result, response, e);
        }
        onFailureHook(hasResponse, result, response, e);
    }

    /**
     * onStartHook runs before the start time is taken. The dialog is created only when showDialog
     * is set and the activity is still alive; otherwise the method returns quietly.
     */
    @Override
    public final void onStart() {
        onStartHook();
        startTime = System.currentTimeMillis();
        cancelled = false;
        if (isShowDialog()) {
            if (getActivityRef() == null) {
                return;
            }
            FragmentActivity activity = getActivityRef().get();
            if (activity == null) {
                return;
            }
            LoadingDialog dialog = new LoadingDialog(activity, getTitle());
            dialog.fragment.setCancelable(isCancelable());
            ProgressDialogFragment fragment = dialog.fragment;
            // Registering this callback as key and dismiss listener is what lets a back press
            // followed by dismissal cancel the request.
            fragment.keyListener = this;
            fragment.dismissListener = this;
            loadingDialog = dialog;
            loadingDialog.fragment.showDialog();
        }
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public WeakReference<FragmentActivity> getActivityRef() {
        return activityRef;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A dismissal cancels the request only after a back press has set cancelled. A dismissal
        // that finishes the request normally leaves it running.
        if (cancelled) {
            HttpRequest request = this.request;
            if (request != null) {
                request.cancel();
            }
        }
    }

    /**
     * cancelled is cleared before the dialog is dismissed, so a dismissal reported after this
     * point does not cancel the request. Dismiss errors, for example after the activity state was
     * saved, are ignored.
     */
    public final void onFinish() {
        onFinishHook();
        cancelled = false;
        if (isShowDialog()) {
            LoadingDialog loadingDialog = this.loadingDialog;
            if (loadingDialog != null) {
                DialogFragment fragment = loadingDialog.fragment;
                if (fragment != null) {
                    try {
                        fragment.dismiss();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    @Override
    public final void onCancel() {
        onCancelHook();
    }

    public void showError(boolean hasResponse, MTSResponse result, HttpResponse response, Throwable e) {
        if (getActivityRef() == null) {
            return;
        }
        FragmentActivity activity = getActivityRef().get();
        if (activity == null) {
            return;
        }
        // A failure status adds the HTTP code to the message, for example the error text followed
        // by "(500)". Parse errors and unknown exceptions show the plain error text.
        if (e instanceof ResponseParseException) {
            ToastUtil.showToast((CharSequence) activity.getString(R.string.plat_http_error));
        } else if (e instanceof ResponseFailureException) {
            int code = response.response.code();
            ToastUtil.showToast((CharSequence) activity.getString(R.string.plat_http_error).concat("(" + code + ")"));
        } else if (e instanceof AppException) {
            handleResponseError(result, activity);
        } else {
            ToastUtil.showToast((CharSequence) activity.getString(R.string.plat_http_error));
        }
    }

    public final MtsRequestCallback setActivity(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
        return this;
    }

    public final void reportRequestDuration(HttpRequest request, String status) {
        if (request == null) {
            return;
        }
        RequestParams params = request.params;
        // The guid is taken only from DeviceParams, since only those carry _Guid. The duration is
        // measured from onStart; for example, a start at 1000 ms and a report at 1350 ms give
        // "350".
        String guid = params instanceof DeviceParams ? String.valueOf(params.params.get("_Guid")) : "";
        long duration = System.currentTimeMillis() - startTime;
        Map<String, String> logParams = new HashMap<>();
        logParams.put("url", request.request.url().toString());
        logParams.put("guid", guid);
        logParams.put("totalTime", String.valueOf(duration));
        logParams.put("status", status);
        Analytics.trackEvent("requestDuration", logParams);
    }

    @Override
    public final void onError(HttpResponse response, Throwable e) {
        lastRequest = response;
        // Transport errors have no parsed result, so hasResponse is false and result is null.
        handleFailure(false, null, response, e);
    }

    public void handleResponseError(MTSResponse result, FragmentActivity activity) {
        String code = result.code;
        // For forced-logout codes, handleLoginErrorCode gets the first chance. If it returns
        // false, the user is logged out and sent to login. Any other code shows the server
        // message.
        if (AccountUtils.isForcedLogoutCode(code)) {
            if (!AccountUtils.handleLoginErrorCode(code, result.message, activity)) {
                AccountUtils.logoutAndGoToLogin(activity);
            }
        } else {
            ToastUtil.showToast((CharSequence) result.message);
        }
    }

    /**
     * Only the back key marks the request as cancelled. The actual cancel happens when the dialog
     * is then dismissed.
     */
    public void onKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelled = true;
        }
    }

    @Override
    public String getAccept() {
        return "application/json;charset=utf-8";
    }

    /**
     * 请求成功后的回调
     *
     * @param response 请求响应数据
     * @param request  请求参数
     */
    public void onResponseHook(MTSResponse response, HttpResponse request) {
    }

    /**
     * 请求失败时的回调
     */
    public void onFailureHook(boolean hasResponse, MTSResponse response, HttpResponse request, Throwable e) {
    }

    /**
     * Empty default hooks that subclasses override for cancel, finish and start.
     */
    public void onCancelHook() {
    }

    public void onFinishHook() {
    }

    public void onStartHook() {
    }

}
