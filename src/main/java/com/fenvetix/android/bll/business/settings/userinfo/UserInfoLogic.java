/*
 * Maps an audit status code to a display label.
 */
package com.fenvetix.android.bll.business.settings.userinfo;

public class UserInfoLogic {

    /**
     * Returns an empty string for any code not listed. REJECT and REFUSE share one label, and a
     * null code throws at the first equals call.
     */
    public static String getAuditStatusText(String auditStatus) {
        String result= "";

        if (auditStatus.equals("NONE")) {
            result = "未审核";
        }

        if (auditStatus.equals("REJECT") || auditStatus.equals("REFUSE")) {
            result = "审核未通过";
        }

        if (auditStatus.equals("PASS")) {
            result = "审核通过";
        }

        if (auditStatus.equals("APPLY")) {
            result = "审核中";
        }
        return result;
    }
}
