/*
 * Builds, without sending, the requests to change the login password and to check the current one;
 * the caller executes the returned BusinessRequest.
 */
package com.fenvetix.android.bll.business.settings;

import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;

/**修改密码请求类
 */
public class PasswordRequest {


    /**拼装修改密码http请求
     * @param Password 原始密码
     * @param NewPassword 新密码
     * @param ConfirmPassword 确认密码
     */
    public static BusinessRequest buildUpdatePasswordRequest(final String Password,final String NewPassword,final String ConfirmPassword)
    {
        BusinessRequestParams requestParams = new BusinessRequestParams();
        // All three values are sent unchanged; this method does not compare the new password with
        // its confirmation.
        requestParams.put("Password", Password);
        requestParams.put("NewPassword", NewPassword);
        requestParams.put("ConfirmPassword", ConfirmPassword);

        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.setActionAndParams("/setting/updPassword.do",requestParams);
        return businessRequest;
    }

    /**拼装验证密码http请求
     * @param Password 原始密码
     */
    public static BusinessRequest buildCheckPwdInvalidRequest(final String Password)
    {
        BusinessRequestParams reqeustParams = new BusinessRequestParams();
        // Only the current password is sent; the check result arrives in whatever handler the
        // caller executes the request with.
        reqeustParams.put("Password",Password);

        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.setActionAndParams("/setting/checkPwdInvalid.do",reqeustParams);
        return businessRequest;
    }
}
