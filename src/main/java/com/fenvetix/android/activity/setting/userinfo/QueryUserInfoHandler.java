package com.fenvetix.android.activity.setting.userinfo;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.bll.business.settings.userinfo.UserInfoLogic;
import com.fenvetix.android.net.MTSResponse;

import org.json.JSONObject;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

/**
 * Reply to the audit state query: the state ("AuthState": NONE, APPLY, PASS or REJECT), its text
 * and the masked name and ID number are shown. Only NONE and REJECT leave the form editable.
 */
public class QueryUserInfoHandler extends MtsRequestCallback {
    private final UserInfoActivity screen;

    public QueryUserInfoHandler(FragmentActivity activity, UserInfoActivity screen) {
        super(activity);
        this.screen = screen;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse request) {
        JSONObject data = response.data != null ? response.data : new JSONObject();
        screen.auditState = data.optString("AuthState", "NONE");
        screen.statusText = UserInfoLogic.getAuditStatusText(screen.auditState);
        screen.auditStatus.setText(screen.statusText);
        screen.auditStatusContent.setText(data.optString("ReviewRemark"));
        String name = data.optString("CustomerName");
        String identifier = data.optString("Identifier");
        boolean editable = screen.auditState.equals("NONE") || screen.auditState.equals("REJECT");
        if (!editable) {
            screen.userNameEdit.setText(UserInfoActivity.maskString(name, name.length() - 1));
            screen.idCardEdit.setText(UserInfoActivity.maskString(identifier, identifier.length() - 2));
        } else {
            screen.userNameEdit.setText(name);
            screen.idCardEdit.setText(identifier);
        }
        screen.userNameEdit.setEnabled(editable);
        screen.idCardEdit.setEnabled(editable);
        screen.submitButton.setVisibility(editable ? View.VISIBLE : View.GONE);
    }
}
