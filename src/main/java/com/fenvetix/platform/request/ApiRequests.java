package com.fenvetix.platform.request;

import com.fenvetix.platform.http.ShareRequest;

import app.http.RequestParams;

/**
 * SMS code requests: sending a code and checking it, for a logged-in device check and (ForReset)
 * for a password reset, which runs without a login. The paths are those of CommonRequestFactory.
 */
public class ApiRequests {

    public static ShareRequest sendSmsCode(String mobile, String businessType, String businessCode) {
        return smsRequest("common/getSMSCode.do", mobile, null, businessType, businessCode);
    }

    public static ShareRequest verifySmsCode(String mobile, String smsCode, String businessType,
            String businessCode) {
        return smsRequest("common/verifySMSCode.do", mobile, smsCode, businessType, businessCode);
    }

    public static ShareRequest sendSmsCodeForReset(String mobile, String businessType,
            String businessCode) {
        return smsRequest("common/getSMSCodeNoLogin.do", mobile, null, businessType, businessCode);
    }

    public static ShareRequest verifySmsCodeForReset(String mobile, String smsCode,
            String businessType, String businessCode) {
        return smsRequest("common/verifySMSCodeNologin.do", mobile, smsCode, businessType,
                businessCode);
    }

    /** Mobile, SMSCode (left out when null), BusinessType and BusinessCode, posted to path. */
    static ShareRequest smsRequest(String path, String mobile, String smsCode, String businessType,
            String businessCode) {
        RequestParams params = new RequestParams();
        params.put("Mobile", mobile);
        if (smsCode != null) {
            params.put("SMSCode", smsCode);
        }
        params.put("BusinessType", businessType);
        params.put("BusinessCode", businessCode);
        ShareRequest request = new ShareRequest();
        request.post(path, params);
        return request;
    }
}
