/*
 * Builds the request that sends a no-password payment setting to the server, carrying the state,
 * amount and transaction password as three named parameters. The request is only built and
 * returned here; dispatching it is left to the caller.
 */
package com.fenvetix.android.bll.business.settings.PasswordSwitch;

import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;

public class PasswordSwitchRequest {
    public static BusinessRequest setNoPasswordPay(String state, String amount, String pwd) {
        BusinessRequestParams buriness = new BusinessRequestParams();
        buriness.put("State", state);
        buriness.put("Amount", amount);
        buriness.put("TrsPassword", pwd);
        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("/setting/noPasswordPay.do", buriness);
        return request;
    }
}
