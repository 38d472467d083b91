package com.fenvetix.android.request.settings.query;

import app.config2.AppManager;
import app.http.Callback;
import app.http.HttpClient;
import app.http.RequestParams;

/**
 * Queries the settings state of the logged-in user (setting/queryUserAuthState.do, by login
 * name); the listener receives the reply.
 */
public class SettingsQueryRequest {
    private Callback listener;

    public static SettingsQueryRequest create() {
        return new SettingsQueryRequest();
    }

    public SettingsQueryRequest setListener(Callback listener) {
        this.listener = listener;
        return this;
    }

    public void execute() {
        RequestParams params = new RequestParams();
        params.put("LoginName", AppManager.getInstance().userSession.userInfo.mobile);
        HttpClient.create("setting/queryUserAuthState.do").setParams(params).setCallback(listener).execute();
    }
}
