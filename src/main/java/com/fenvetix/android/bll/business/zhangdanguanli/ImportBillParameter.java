/*
 * Holds the three values queryBills serializes for each mailbox in a batch bill query.
 */
package com.fenvetix.android.bll.business.zhangdanguanli;

public class ImportBillParameter {
    public String appEmailKey;
    public String email;
    public String lastDate;

}
