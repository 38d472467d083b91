package com.fenvetix.platform.activity.login;

import android.support.v4.app.FragmentActivity;

import com.avos.avoscloud.AVInstallation;
import com.fenvetix.library.util.DeviceUtil;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.CommonEncrypt;
import com.fenvetix.platform.http.BusinessResponseHandler;
import com.fenvetix.platform.request.login.LoginRequestFactory;
import com.fenvetix.platform.statistic.StatisticManager;

import org.json.JSONObject;

/**
 * Result of the register call. It records the event, then logs in with the same number and the
 * confirm password.
 */
class RegistActivity$3 extends BusinessResponseHandler
{
    final RegistActivity registActivity;

    RegistActivity$3(RegistActivity registActivity, FragmentActivity activity)
    {
        super(activity, true);
        this.registActivity = registActivity;
    }

    @Override
    public final void onSuccess(JSONObject response)
    {
        super.onSuccess(response);
        User user = ApplicationEx.getInstance().session.user;
        // The session may have no user yet, so the event then carries an empty mobile.
        String mobile = user == null ? "" : user.mobile;
        StatisticManager.setSource(this.registActivity.statisticSource);
        StatisticManager.onEvent(StatisticManager.REGISTER_EVENT, "", "", mobile);
        // 注册成功后自动登录
        String deviceId = DeviceUtil.getDeviceId(this.registActivity);
        String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
        // The password is encrypted the same way as in the register call. The page advances only
        // when this login succeeds.
        LoginRequestFactory.login(this.registActivity.getMobileNumber(), CommonEncrypt.encrypt(this.registActivity.getConfirmPassword()), deviceId, installationId).execute(new RegistActivity$5(this.registActivity,this.registActivity));
    }
}
