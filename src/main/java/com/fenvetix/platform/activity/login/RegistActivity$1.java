package com.fenvetix.platform.activity.login;

import android.support.v4.app.FragmentActivity;

import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.exception.TradeException;
import com.fenvetix.platform.R;
import com.fenvetix.platform.common.DialogController;
import com.fenvetix.platform.http.BusinessResponseHandler;
import com.fenvetix.platform.request.CommonRequestFactory;

import org.json.JSONObject;

/**
 * Result of the number-exists check. A free number triggers the SMS send, and the page advances
 * only in that send's handler.
 */
class RegistActivity$1 extends BusinessResponseHandler
{
    final RegistActivity registActivity;

    RegistActivity$1(RegistActivity registActivity, FragmentActivity activity)
    {
        super(activity, true);
        this.registActivity = registActivity;
    }

    @Override
    public final void onSuccess(JSONObject response)
    {
        super.onSuccess(response);
        CommonRequestFactory.sendSmsCode(this.registActivity.getMobileNumber(), "0", "228001").execute(new RegistActivity$1$1(this, this.registActivity));
    }

    @Override
    public final void onFailure(BaseException exception)
    {
        // Trade code C40001 offers switching to login. All other errors reach the base failure handling.
        if ((exception instanceof TradeException))
        {
            String tradeCode = ((TradeException)exception).tradeCode;
            // C40001: 手机号已注册
            if (tradeCode != null && tradeCode.equals("C40001"))
            {
                DialogController.getInstance().showDialog(this.registActivity, "", this.registActivity.getString(R.string.plat_is_exist_user_prompt), this.registActivity.getString(R.string.plat_change_mobile_to_register), this.registActivity.getString(R.string.plat_to_login), new RegistActivity$1$2(this));
            }
            else
            {
                super.onFailure(exception);
            }
        }
        else
        {
            super.onFailure(exception);
        }
    }

    /**
     * Left empty, so the base finish handling does not run for this request.
     */
    @Override
    public final void onFinish()
    {
    }
}
