/*
 * Builds BusinessRequest objects for four real-name endpoints: an identification apply step, a
 * confirm step that carries an SMS code, a user-info query by login name, and a shortcut-info
 * query by account number. Each static factory fills a fresh BusinessRequestParams and binds it to
 * an action path through setActionAndParams, so no state is shared between calls. The apply and
 * confirm builders copy mostly the same BankCardInfoBean fields.
 */
package com.fenvetix.platform.request.realname;

import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;

public class RealNameRequest {
    /**
     * If bankCardInfo is null, no parameter is put, not even SMSCode or LoginName, and the request
     * still targets the confirm action with empty params.
     */
    public static BusinessRequest createIdentificationConfirmRequest(String SMSCode, String userLoginName, BankCardInfoBean bankCardInfo) {
        BusinessRequestParams params = new BusinessRequestParams();
        if (bankCardInfo != null) {
            params.put("MobileInBank", bankCardInfo.mobile);
            params.put("CustomerName", bankCardInfo.custName);
            params.put("IdentifierType", bankCardInfo.identifierType);
            params.put("Identifier", bankCardInfo.identifier);
                        params.put("CVN2", bankCardInfo.cvn);
            // AuthState, SMSCode and Srcid are sent only by this confirm builder; the apply
            // builder sends Identification instead.
            params.put("AuthState", bankCardInfo.authFlag);
            params.put("SMSCode", SMSCode);
            params.put("CardExp", bankCardInfo.expiration);
            params.put("BankName", bankCardInfo.bankName);
            params.put("BankCode", bankCardInfo.bankCode);
            params.put("SupportSMS", bankCardInfo.supportSms);
            params.put("AccountNo", bankCardInfo.accountNo);
            params.put("AccountType", bankCardInfo.accountType);
            // The Srcid value comes from the bean's sid field.
            params.put("Srcid", bankCardInfo.sid);
            params.put("LoginName", userLoginName);
        }
        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("common/identificationConfirm.do", params);
        return request;
    }
    /**
     * Sends the confirm builder's card fields without AuthState, SMSCode and Srcid, plus
     * Identification; a null bean again leaves params empty.
     */
    public static BusinessRequest createIdentificationApplyRequest(String userLoginName, BankCardInfoBean bankCardInfo) {
        BusinessRequestParams params = new BusinessRequestParams();
        if (bankCardInfo != null) {
            params.put("MobileInBank", bankCardInfo.mobile);
            params.put("CustomerName", bankCardInfo.custName);
            params.put("IdentifierType", bankCardInfo.identifierType);
            params.put("Identifier", bankCardInfo.identifier);
            params.put("CVN2", bankCardInfo.cvn);
            params.put("CardExp", bankCardInfo.expiration);
            params.put("BankName", bankCardInfo.bankName);
            params.put("BankCode", bankCardInfo.bankCode);
            params.put("SupportSMS", bankCardInfo.supportSms);
            params.put("AccountNo", bankCardInfo.accountNo);
            params.put("AccountType", bankCardInfo.accountType);
            params.put("Identification", bankCardInfo.identification);
            params.put("LoginName", userLoginName);
        }
        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("common/identificationApply.do", params);
        return request;
    }
    public static BusinessRequest createQueryUserInfoRequest(String userLoginName) {
        BusinessRequestParams params = new BusinessRequestParams();
        // Put without any null check, unlike the card builders, so a null login name reaches put
        // as is.
        params.put("LoginName", userLoginName);
        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("common/quryUserInforFromSH.do", params);
        return request;
    }
    public static BusinessRequest createQueryShortcutInfoRequest(String accountNo) {
        BusinessRequestParams params = new BusinessRequestParams();
        // The account number is the only parameter for this query.
        params.put("AccountNo", accountNo);
        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("common/queryInfoForShortcut.do", params);
        return request;
    }
}
