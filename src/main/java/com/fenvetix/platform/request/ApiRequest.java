package com.fenvetix.platform.request;

import com.fenvetix.platform.http.ShareRequest;

/**
 * The SMS code requests of registration, made before anyone is logged in.
 */
public class ApiRequest {

    public static ShareRequest getVerifyCode(String mobile, String businessType, String businessCode) {
        return ApiRequests.smsRequest("common/getSMSCodeNoLogin.do", mobile, null, businessType, businessCode);
    }

    public static ShareRequest checkVerifyCode(String mobile, String smsCode, String businessType,
            String businessCode) {
        return ApiRequests.smsRequest("common/verifySMSCodeNologin.do", mobile, smsCode, businessType,
                businessCode);
    }
}
