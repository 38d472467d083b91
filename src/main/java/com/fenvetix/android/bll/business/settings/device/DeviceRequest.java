/*
 * Builds two device requests, a query and a delete, each from a fresh parameter set keyed by
 * device id. Both are returned unsent for the caller to dispatch.
 */
package com.fenvetix.android.bll.business.settings.device;

import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;

public class DeviceRequest {
    public static BusinessRequest queryDevice(String deviceId) {
        BusinessRequestParams buriness = new BusinessRequestParams();
        buriness.put("DeviceId", deviceId);
        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("common/deviceQuery.do", buriness);
        return request;
    }

    /**
     * Unlike queryDevice, the delete request adds DeviceType alongside DeviceId, and it targets a
     * different action path.
     */
    public static BusinessRequest deleteDevice(String deviceId, String deviceType) {
        BusinessRequestParams buriness = new BusinessRequestParams();
        buriness.put("DeviceId", deviceId);
        buriness.put("DeviceType", deviceType);
        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("common/deviceDelete.do", buriness);
        return request;
    }
}
