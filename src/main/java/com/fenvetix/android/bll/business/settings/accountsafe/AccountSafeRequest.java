/*
 * Builds a security-check request that carries a single gesture flag. The value is passed through
 * unchanged under the key GestureFlag, and the request is returned without being sent.
 */
package com.fenvetix.android.bll.business.settings.accountsafe;

import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;

public class AccountSafeRequest {
    public static BusinessRequest securityCheck(String gestureFlag) {
        BusinessRequestParams buriness = new BusinessRequestParams();
        buriness.put("GestureFlag", gestureFlag);
        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("setting/securityCheck.do", buriness);
        return request;
    }
}
