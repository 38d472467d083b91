/*
 * Builds the requests behind the user-info settings: querying and applying for a security level
 * raise, querying authentication state, uploading both ID card images and fetching them back by
 * file name. Each method fills a fresh parameter set and binds it to one action path.
 * queryUserAuthState alone reads the logged-in user's mobile number from the application session.
 */
package com.fenvetix.android.bll.business.settings.userinfo;

import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;

import java.io.ByteArrayInputStream;

public class UserInfoRequest {
    /**
     * The security-level query sends an empty parameter set, so only the action path identifies
     * it.
     */
    public static BusinessRequest querySecurityLevelUp() {
        BusinessRequestParams buriness = new BusinessRequestParams();
        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("/setting/securityLevelUpQuery.do", buriness);
        return request;
    }

    public static BusinessRequest queryUserAuthState() {
        BusinessRequestParams buriness = new BusinessRequestParams();
        // Requires an active session with a user set; otherwise the chained field access throws a
        // NullPointerException.
        buriness.putParam("LoginName", ApplicationEx.getInstance().session.user.mobile);
        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("/setting/queryUserAuthState.do", buriness);
        return request;
    }

    public static BusinessRequest uploadIdCardImages(String customerName, String identifier, byte[] front, byte[] back) {
        BusinessRequestParams buriness = new BusinessRequestParams();
        buriness.putParam("Identifier", identifier);
        buriness.putParam("CustomerName", customerName);

        // Marks the params as multipart so the two image streams travel with the text fields. Both
        // byte arrays must be non-null, because wrapping null in a ByteArrayInputStream throws.
        buriness.isMultipart = true;
        ByteArrayInputStream front_input = new ByteArrayInputStream(front);
        ByteArrayInputStream back_input = new ByteArrayInputStream(back);
        buriness.putStream("IdentifierImageFront", front_input, null);
        buriness.putStream("IdentifierImageBack", back_input, null);

        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("/setting/idCardImageUpload.do", buriness);
        return request;
    }

    public static BusinessRequest applySecurityLevelUp(String applyReason) {
        BusinessRequestParams buriness = new BusinessRequestParams();
        buriness.putParam("ApplyReason", applyReason);
        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("/setting/securityLevelUpApply.do", buriness);

        return request;
    }

    public static BusinessRequest getUserIdCardImage(String frontFileName, String backFileName) {
        BusinessRequestParams buriness = new BusinessRequestParams();
        buriness.putParam("FrontFileName", frontFileName);
        buriness.putParam("BackFileName", backFileName);
        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("/setting/getUserIdCardImage.do", buriness);
        return request;
    }
}
