package com.fenvetix.platform.activity.login;

import android.support.v4.app.FragmentActivity;

import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.dao.UserDao;
import com.fenvetix.platform.http.BusinessResponseHandler;

import org.json.JSONObject;

/**
 * Login that follows registration. onFinish is empty, so the base finish handling is skipped.
 */
class RegistActivity$5 extends BusinessResponseHandler
{
    final RegistActivity registActivity;

    RegistActivity$5(RegistActivity registActivity, FragmentActivity activity)
    {
        super(activity, true);
        this.registActivity = registActivity;
    }

    @Override
    public final void onFinish()
    {
    }

    @Override
    public final void onSuccess(JSONObject response)
    {
        super.onSuccess(response);
        // The session and terminal keys are saved before the stored user, and both are saved
        // before leaving the password page.
        User user = new User(response);
        SaveUserLoginInfo.save(user);
        UserDao.getInstance().saveUser(user);
        this.registActivity.goToNextStep(LoginModuleBaseActivity.Page.StepSetPwd);
    }
}
