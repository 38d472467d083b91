/*
 * Builds, without sending, the requests for a customer's avatar and for the wallet details;
 * callers execute the returned BusinessRequest themselves.
 */
package com.fenvetix.android.bll.business.qianbao;

import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;

/**
 * 钱包请求方法
 */
public class WalletRequest {
    /**
     * 拼装获取头像http请求
     */
    public static BusinessRequest buildAvatarRequest(String customerId)
    {
        BusinessRequestParams requestParams = new BusinessRequestParams();
        // Only the customer id is sent with the avatar query.
        requestParams.put("CustomerId", customerId);

        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.setActionAndParams("/common/queryUserAvatar.do", requestParams);
        return businessRequest;
    }

    /**
     * 拼装钱包详情网络请求
     */
    public static BusinessRequest buildWalletInfoRequest()
    {
        // The wallet query carries an empty parameter set; the server identifies the wallet
        // without any field from this method.
        BusinessRequestParams requestParams = new BusinessRequestParams();
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.setActionAndParams("common/queryWalletInfo.do", requestParams);
        return businessRequest;
    }

}
