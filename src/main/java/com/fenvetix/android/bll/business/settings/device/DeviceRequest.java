package com.fenvetix.android.bll.business.settings.device;

import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;

public class DeviceRequest {
    /**
     * Queries one device; the argument is sent as DeviceId.
     */
    public static BusinessRequest queryDevice(String str) {
        BusinessRequestParams buriness = new BusinessRequestParams();
        buriness.put("DeviceId", str);
        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("common/deviceQuery.do", buriness);
        return request;
    }

    /**
     * Deletes a device. The first argument is the DeviceId and the second is the DeviceType, so
     * swapping them sends wrong fields.
     */
    public static BusinessRequest deleteDevice(String str, String str2) {
        BusinessRequestParams buriness = new BusinessRequestParams();
        buriness.put("DeviceId", str);
        buriness.put("DeviceType", str2);
        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("common/deviceDelete.do", buriness);
        return request;
    }
}
