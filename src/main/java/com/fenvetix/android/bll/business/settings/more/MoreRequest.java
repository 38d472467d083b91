/*
 * Builds the feedback submission request, sending the suggestion text as its only parameter under
 * the key Suggestion; nothing is sent here.
 */
package com.fenvetix.android.bll.business.settings.more;

import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;

public class MoreRequest {
    public static BusinessRequest submitFeedback(String suggestion) {
        BusinessRequestParams buriness = new BusinessRequestParams();
        buriness.put("Suggestion", suggestion);
        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("setting/feedBack.do", buriness);
        return request;
    }
}
