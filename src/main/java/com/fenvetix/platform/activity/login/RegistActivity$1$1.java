package com.fenvetix.platform.activity.login;

import android.support.v4.app.FragmentActivity;

import com.fenvetix.platform.http.BusinessResponseHandler;

import org.json.JSONObject;

/**
 * Handles the SMS send that follows a free-number check. The flow leaves the mobile page only
 * after this send succeeds.
 */
class RegistActivity$1$1 extends BusinessResponseHandler
{
    final RegistActivity$1 handler;

    RegistActivity$1$1(RegistActivity$1 handler, FragmentActivity activity)
    {
        super(activity, true);
        this.handler = handler;
    }

    @Override
    public final void onSuccess(JSONObject response)
    {
        super.onSuccess(response);
        this.handler.registActivity.goToNextStep(LoginModuleBaseActivity.Page.StepInputMobile);
    }
}
