/*
 * Builds, without sending, the request that changes the user's mobile number; the caller executes
 * the returned BusinessRequest.
 */
package com.fenvetix.android.bll.business.settings;

import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;

/**更换手机号请求类
 */
public class ReplaceUserPhoneRequest {
    /**拼装更换手机号的http请求
     * @param Mobile 新手机号
     */
    public static BusinessRequest buildUpdateUserMobileRequest(final String Mobile)
    {
        BusinessRequestParams requestParams = new BusinessRequestParams();
        // The number is sent exactly as given, with no format check here.
        requestParams.put("Mobile", Mobile);

        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.setActionAndParams("/setting/updUserMobile.do", requestParams);
        return businessRequest;
    }
}
