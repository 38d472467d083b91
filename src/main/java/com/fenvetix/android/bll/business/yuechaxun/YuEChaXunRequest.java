/*
 * Builds a balance-query request from eleven card and terminal values. Each value is passed
 * through unchanged under its own key, and the request is created directly as a JSON POST through
 * createRequest.
 */
package com.fenvetix.android.bll.business.yuechaxun;

import com.fenvetix.core.http.ERequestDataType;
import com.fenvetix.core.http.ERequestMethod;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;

public class YuEChaXunRequest {
    public static BusinessRequest queryBalance(String oTrack, String pinKey, String random, String TerminalId, String CardType, String Track2, String icc55, String posemc, String CardSn, String pan, String ChnType) {
        BusinessRequestParams buriness = new BusinessRequestParams();
        buriness.put("Otrack", oTrack);
        buriness.put("Pinkey", pinKey);
        buriness.put("Random", random);
        // The terminal id goes under the key _TerminalId, with a leading underscore, unlike the
        // other keys.
        buriness.put("_TerminalId", TerminalId);
        buriness.put("CardType", CardType);
        buriness.put("Track2", Track2);
        buriness.put("Icc55", icc55);
        buriness.put("Posemc", posemc);
        buriness.put("CardSn", CardSn);
        buriness.put("Pan", pan);
        buriness.put("ChnType", ChnType);
        return BusinessRequest.createRequest("common/queryBalance.do", buriness, ERequestDataType.JSON,
                ERequestMethod.POST);
    }
}
