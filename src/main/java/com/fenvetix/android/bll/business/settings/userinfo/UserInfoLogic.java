package com.fenvetix.android.bll.business.settings.userinfo;

public class UserInfoLogic {

    /**
     * Maps audit codes to display text. REJECT and REFUSE share one text, unknown codes give "",
     * and null throws.
     */
    public static String getAuditStatusText(String str) {
        String result= "";

        if (str.equals("NONE")) {
            result = "未审核";
        }

        if (str.equals("REJECT") || str.equals("REFUSE")) {
            result = "审核未通过";
        }

        if (str.equals("PASS")) {
            result = "审核通过";
        }

        if (str.equals("APPLY")) {
            result = "审核中";
        }
        return result;
    }
}
