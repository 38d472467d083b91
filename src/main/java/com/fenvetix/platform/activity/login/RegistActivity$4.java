package com.fenvetix.platform.activity.login;

import android.support.v4.app.FragmentActivity;

import com.fenvetix.platform.http.BusinessResponseHandler;

import org.json.JSONObject;

/**
 * Resend handler. It passes a message to the base handler instead of the flag the other handlers
 * use. The countdown restarts only on success.
 */
class RegistActivity$4 extends BusinessResponseHandler
{
    final RegistActivity registActivity;

    RegistActivity$4(RegistActivity registActivity, FragmentActivity activity, String message)
    {
        super(activity, message);
        this.registActivity = registActivity;
    }

    @Override
    public final void onSuccess(JSONObject response)
    {
        super.onSuccess(response);
        this.registActivity.smsCodeInputBox.startCountdown();
    }
}
