/*
 * Builds ready-made BusinessRequest objects for callers to execute. createDefaultRequest goes
 * through BusinessRequest.createRequest with empty params, binary data type and GET. The two query
 * builders instead fill a fresh request through setActionAndParams with a single BusId parameter,
 * and differ only in the insurance action path. Each call returns a new request, so callers share
 * nothing.
 */
package com.fenvetix.android.bll.business.common;

import com.fenvetix.core.http.ERequestDataType;
import com.fenvetix.core.http.ERequestMethod;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;

public class CommonRequest {
    public static BusinessRequest createDefaultRequest() {
        return BusinessRequest.createRequest("aaa.do", new BusinessRequestParams(), ERequestDataType.BINARY, ERequestMethod.GET);
    }

    public static BusinessRequest createQueryCityRequest(String busId) {
        BusinessRequest businessRequest = new BusinessRequest();
        BusinessRequestParams businessRequestParams = new BusinessRequestParams();
        businessRequestParams.put("BusId", busId);
        businessRequest.setActionAndParams("insurance/queryCity.do", businessRequestParams);
        return businessRequest;
    }

    public static BusinessRequest createQueryCountryRequest(String busId) {
        BusinessRequest businessRequest = new BusinessRequest();
        BusinessRequestParams businessRequestParams = new BusinessRequestParams();
        businessRequestParams.put("BusId", busId);
        businessRequest.setActionAndParams("insurance/queryCountry.do", businessRequestParams);
        return businessRequest;
    }
}
