package com.fenvetix.android.activity.setting;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.setting.userinfo.ApplyServiceUpgradeActivity;
import com.fenvetix.android.net.MTSResponse;

import org.json.JSONObject;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

/**
 * Reply to setting/securityLevelUpQuery.do: the upgrade screen opens with the stored application
 * (status, reason, review remark, name, ID number and the ID card photo names) as extras.
 */
public class ServiceUpgradeQueryListener extends MtsRequestCallback {
    private final SettingActivity screen;

    public ServiceUpgradeQueryListener(FragmentActivity activity, SettingActivity screen) {
        super(activity);
        this.screen = screen;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse request) {
        JSONObject data = response.data != null ? response.data : new JSONObject();
        Intent intent = new Intent(screen, ApplyServiceUpgradeActivity.class);
        intent.putExtra("status", data.optString("Status"));
        intent.putExtra("applyReason", data.optString("ApplyReason"));
        intent.putExtra("reviewRemark", data.optString("ReviewRemark"));
        intent.putExtra("customerName", data.optString("CustomerName"));
        intent.putExtra("identifier", data.optString("Identifier"));
        intent.putExtra("frontFileName", data.optString("FrontFileName"));
        intent.putExtra("backFileName", data.optString("BackFileName"));
        screen.startActivity(intent);
    }
}
