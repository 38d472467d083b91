/*
 * Builds the request that sends a mobile number, under the parameter "Mobile", to the
 * "transfer/mobileCheck.do" action; the caller executes the returned request.
 */
package com.fenvetix.android.bll.business.zhuanzhanghuikuan;

import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;

public class ZhuanZhangHuiKuanData {
    public static BusinessRequest mobileCheckRequest(String mobileNo) {
        BusinessRequestParams params = new BusinessRequestParams();
        params.put("Mobile", mobileNo);

        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("transfer/mobileCheck.do", params);

        return request;
    }
}
