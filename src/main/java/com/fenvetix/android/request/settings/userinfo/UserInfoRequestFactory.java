package com.fenvetix.android.request.settings.userinfo;

import app.config2.AppManager;
import app.http.HttpClient;
import app.http.RequestParams;

/** Requests of the user-info screen: the audit state query and the name / ID number update. */
public class UserInfoRequestFactory {

    /** setting/queryUserAuthState.do for the logged-in login name. */
    public static HttpClient createQueryRequest() {
        RequestParams params = new RequestParams();
        params.put("LoginName", AppManager.getInstance().userSession.userInfo.mobile);
        return HttpClient.create("setting/queryUserAuthState.do").setParams(params);
    }

    /** setting/updUserInfo.do with the holder's name and ID number. */
    public static HttpClient createUpdateRequest(String customerName, String identifier) {
        RequestParams params = new RequestParams();
        params.put("CustomerName", customerName);
        params.put("Identifier", identifier);
        return HttpClient.create("setting/updUserInfo.do").setParams(params);
    }
}
