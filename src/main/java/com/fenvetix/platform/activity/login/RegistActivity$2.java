package com.fenvetix.platform.activity.login;

import android.support.v4.app.FragmentActivity;

import com.fenvetix.library.exception.BaseException;
import com.fenvetix.platform.http.BusinessResponseHandler;
import com.fenvetix.platform.statistic.StatisticManager;

import org.json.JSONObject;

/**
 * Result of SMS code verification. Success advances past the SMS page and records the register-SMS
 * event with the activity's statistic source.
 */
class RegistActivity$2 extends BusinessResponseHandler
{
    final RegistActivity registActivity;

    RegistActivity$2( RegistActivity registActivity, FragmentActivity activity )
    {
        super( activity, true );
        this.registActivity = registActivity;
    }

    @Override
    public final void onSuccess( JSONObject response )
    {
        super.onSuccess( response );
        this.registActivity.goToNextStep( LoginModuleBaseActivity.Page.StepInputSmsCode );
        StatisticManager.setSource( this.registActivity.statisticSource );
        StatisticManager.onEvent( StatisticManager.REGISTER_SMS_EVENT, "Login-3", "", "" );
    }

    @Override
    public final void onFailure( BaseException exception )
    {
        super.onFailure( exception );
        // A failed verification also stops the countdown that was started on entering the SMS
        // page.
        this.registActivity.smsCodeInputBox.stopCountdown();
    }
}
