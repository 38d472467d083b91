package com.fenvetix.android.request.settings.accountsafe;

import org.json.JSONObject;

/**
 * 安全检查结果: the security score (25, 50, 75 or 100) and whether an avatar is set
 * (HeadFlag "1"), from the reply of setting/securityCheck.do.
 */
public class AccountSafeInfoBean {
    public int score;
    public boolean headsetSet;

    public AccountSafeInfoBean(JSONObject data) {
        if (data != null) {
            score = data.optInt("Score");
            headsetSet = "1".equals(data.optString("HeadFlag"));
        }
    }
}
