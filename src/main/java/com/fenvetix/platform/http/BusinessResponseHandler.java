/*
 * Reacts to the lifecycle of a business HTTP request on behalf of an optional FragmentActivity.
 * onStart records the start time and may show the shared progress dialog. Success callbacks mark
 * the status and pass some responses to TerminalKey. Failures become toasts, message dialogs or a
 * forced logout, and onFinish logs the request duration to Analytics and closes the dialog.
 * BusinessRequest.prepareAndExecute fills url and requestParams and reads detached before
 * execution, and dialogActive decides whether this handler may close the single DialogController
 * dialog.
 */
package com.fenvetix.platform.http;

import android.content.ContextWrapper;
import androidx.fragment.app.FragmentActivity;

import com.fenvetix.core.http.HttpResoponseHandler;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.exception.CacheException;
import com.fenvetix.library.exception.HttpException;
import com.fenvetix.library.exception.ServerResultDataException;
import com.fenvetix.library.exception.TradeException;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.android.common.DialogController;
import app.account.AccountUtils;
import app.analytics.Analytics;
import com.fenvetix.platform.swiper.TerminalKey;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessResponseHandler extends HttpResoponseHandler
{
    public boolean cancelable;
    private long startTime;
    public FragmentActivity activity;
    private String dialogMessage;
    public boolean showDialog;
    private boolean dialogActive;
    BusinessRequestParams requestParams;

    /**
     * Holds the request's action as copied by BusinessRequest, not the full URL; it stays empty
     * until then.
     */
    String url = "";
    boolean  detached;
    /**
     * Empty until a success or failure callback sets it; sent as the status field of the onFinish
     * analytics event.
     */
    private String status;

    /**
     * The first cancelable assignment is overwritten by the parameter; detached stays false except
     * in the no-argument constructor.
     */
    private BusinessResponseHandler(FragmentActivity activity, boolean showDialog, String dialogMessage, boolean cancelable, boolean dialogActive)
    {
        super();
        this.cancelable = true;
        this.detached = false;
        this.startTime = 0;
        this.status = "";
        this.activity = activity;
        this.showDialog = showDialog;
        this.dialogMessage = dialogMessage;
        this.cancelable = cancelable;
        this.dialogActive = dialogActive;
    }

    /**
     * Detached and without an activity, so no dialog or toast is shown and HttpCancelHandler will
     * not cancel the request.
     */
    public BusinessResponseHandler()
    {
        this(null, false, null, false, true);
        this.detached = true;
    }

    public BusinessResponseHandler(FragmentActivity activity)
    {
        this(activity, false, null, true, true);
    }

    public BusinessResponseHandler(FragmentActivity activity, String message)
    {
        this(activity, true, message, true, true);
    }

    /**
     * The byte argument is ignored; this behaves exactly like the two-argument message
     * constructor.
     */
    public BusinessResponseHandler(FragmentActivity activity, String message, byte unused)
    {
        this(activity, true, message, true, true);
    }

    public BusinessResponseHandler(FragmentActivity activity, boolean showDialog)
    {
        this(activity, showDialog, null, true, true);
    }

    public BusinessResponseHandler(FragmentActivity activity, boolean showDialog, boolean dialogActive)
    {
        this(activity, showDialog, null, true, dialogActive);
    }

    private void dismissDialog()
    {
        // Clears the global pending-cancel flag on every call, even when the dialog is left alone.
        HttpCancelHandler.cancelPending = false;
        if(!this.dialogActive)
        {
            return;
        }

        if(this.activity == null)
        {
            return;
        }

        if(this.activity.isFinishing())
        {
            return;
        }

        // Reached only when dialogActive is set and the activity is present and not finishing.
        DialogController.getInstance().dismiss();
    }

    @Override
    public void onFailure(BaseException exception)
    {
        // Recorded first so that a later onFinish reports the error description.
        this.status = exception.getDescription();
        if(this.activity != null)
        {
            if((this.activity.isFinishing()))
            {
                this.handleError(exception);
                return;
            }
            else
            {
                // Dismisses directly, bypassing the dialogActive check; both branches still end in
                // handleError.
                DialogController.getInstance().dismiss();
            }
        }

        this.handleError(exception);
    }

    @Override
    public void onFinish()
    {
        super.onFinish();
        // If onStart never ran, startTime is still 0 and the duration equals the current epoch
        // time in milliseconds.
        long duration = System.currentTimeMillis() - this.startTime;
        Map stats = new HashMap();
        stats.put("url", this.url);
        stats.put("guid", this.requestParams == null ? null : this.requestParams.guid);
        stats.put("totalTime", String.valueOf(duration));
        stats.put("status", this.status);
        // Falls back to the application context when there is no activity.
        Analytics.init(this.activity != null ? ((ContextWrapper)this.activity) : ApplicationEx.getInstance());
        User user = ApplicationEx.getInstance().session.user;
        Analytics.logEvent("requestDuration", "", "", (user == null ? "" : user.mobile), stats);
        // Runs after logging; if handleError cleared dialogActive, the dialog it opened stays up.
        this.dismissDialog();
    }

    @Override
    public final void onProgress(int current, int total)
    {
        super.onProgress(current, total);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        this.startTime = System.currentTimeMillis();
        if(this.showDialog)
        {
            DialogController.getInstance().showProgress(this.activity, this.dialogMessage);
            DialogController.getInstance().setCancelable(this.cancelable);
        }
    }

    @Override
    public void onSuccess(File file)
    {
        super.onSuccess(file);
        this.status = "success";
        this.dismissDialog();
    }

    @Override
    public final void onSuccess(JSONArray array)
    {
        super.onSuccess(array);
        this.status = "success";
        this.dismissDialog();
    }

    @Override
    public void onSuccess(JSONObject object)
    {
        super.onSuccess(object);
        this.status = "success";
        // Passes the response to TerminalKey.updateFromResponse, the same class whose keys
        // BusinessRequest uses to build the MAC.
        TerminalKey.updateFromResponse(object);
        this.dismissDialog();
    }

    @Override
    public void onSuccess(String text)
    {
        super.onSuccess(text);
        this.status = "success";
        TerminalKey.updateFromResponse(text);
        this.dismissDialog();
        // If the inherited error field is set once success handling is done, it is also reported
        // through handleError, after the dialog has been closed.
        BaseException error = this.error;
        if(error != null)
        {
            this.handleError(error);
        }
    }

    @Override
    public void onSuccess(byte[] data)
    {
        super.onSuccess(data);
        this.status = "success";
        this.dismissDialog();
    }

    private void handleError(BaseException exception)
    {
        // Nothing is shown without an activity, which covers the detached no-argument handler.
        if(this.activity != null)
        {
            if((exception instanceof HttpException))
            {
                // 1004: no network connection
                if((((HttpException)exception).statusCode) == 1004)
                {
                    ToastUtil.show(this.activity, this.activity.getString(R.string.plat_network_unavailable));
                }
                else
                {
                    ToastUtil.show(this.activity, this.activity.getString(R.string.plat_http_error));
                }
            }
            else if((exception instanceof TradeException))
            {
                String tradeCode = ((TradeException)exception).tradeCode;
                // Forced-logout codes go to handleLoginErrorCode first; only when it returns false
                // is the user logged out and sent to the login screen.
                if(AccountUtils.isForcedLogoutCode(tradeCode))
                {
                    if(!AccountUtils.handleLoginErrorCode(tradeCode, ((TradeException)exception).getDescription(), this.activity))
                    {
                        AccountUtils.logoutAndGoToLogin(this.activity);
                    }
                }
                else
                {
                    ToastUtil.show(this.activity, ((TradeException)exception).getDescription());
                }

                // Clearing dialogActive stops the dismissDialog call in onFinish from closing
                // whatever dialog is now on screen.
                this.dialogActive = false;
            }
            else if(!(exception instanceof CacheException))
            {
                if((exception instanceof ServerResultDataException))
                {
                    ServerResultDataException dataException = (ServerResultDataException)exception;
                    DialogController.getInstance().showMessage(this.activity, dataException.getDescription());
                    this.dialogActive = false;
                }
            }
        }
    }
}
