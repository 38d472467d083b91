/*
 * Compares a page of transaction records with the journal numbers stored per user in
 * TradeReadStateDatabase for five groups of transaction codes, keyed "01" to "05". For each group,
 * findStatus takes the first record whose code is in that group and returns its journal number
 * only if it differs from the stored one. markStatuses then saves the number it gets. Every call
 * reads the user id from AppManager's current session, which must be set.
 */
package message.status;

import app.trans.query.JiaoYiMonthResponse;
import app.trans.query.JiaoYiPageResponse;
import app.config2.AppManager;
import app.db.TradeReadStateDatabase;
import app.util2.StringUtils2;

public class MessageStatusMarker {

    /**
     * Each array is one group of transaction codes; the array a code is in decides which stored
     * key it is compared with.
     */
    public String[] codes01 = { "U01" };
    public String[] codes02 = { "U05", "U06", "U07", "U08", "U09", "U10" };

    public String[] codes03 = { "U28", "U16", "U34", "U32" };

    public String[] codes04 = { "U02", "U31", "U12", "U11", "U35", "U36" };

    public String[] codes05 = { "U13", "U14", "U15", "U17", "U20", "U25", "U26", "U30", "U33", "U27", "U03", "U04",
            "U29", "U99" };

    /**
     * The five groups are handled the same way and independently, each under its own key. A group
     * with no matching record, or whose first match equals the stored number, saves nothing.
     */
    public void markStatuses(JiaoYiPageResponse response) {

        {
            String status01 = findStatus(response, TradeReadStateDatabase.getInstance()
                    .getTransId(AppManager.getInstance().userSession.userInfo.userId, "01"), codes01);
            if (StringUtils2.isNotEmpty(status01)) {
                TradeReadStateDatabase.getInstance().save(AppManager.getInstance().userSession.userInfo.userId,
                        status01, "01");
            }
        }

        {
            String status03 = findStatus(response, TradeReadStateDatabase.getInstance()
                    .getTransId(AppManager.getInstance().userSession.userInfo.userId, "03"), codes03);
            if (StringUtils2.isNotEmpty(status03)) {
                TradeReadStateDatabase.getInstance().save(AppManager.getInstance().userSession.userInfo.userId,
                        status03, "03");
            }
        }

        {
            String status04 = findStatus(response, TradeReadStateDatabase.getInstance()
                    .getTransId(AppManager.getInstance().userSession.userInfo.userId, "04"), codes04);
            if (StringUtils2.isNotEmpty(status04)) {
                TradeReadStateDatabase.getInstance().save(AppManager.getInstance().userSession.userInfo.userId,
                        status04, "04");
            }
        }

        {
            String status02 = findStatus(response, TradeReadStateDatabase.getInstance()
                    .getTransId(AppManager.getInstance().userSession.userInfo.userId, "02"), codes02);
            if (StringUtils2.isNotEmpty(status02)) {
                TradeReadStateDatabase.getInstance().save(AppManager.getInstance().userSession.userInfo.userId,
                        status02, "02");
            }
        }

        {
            String status05 = findStatus(response, TradeReadStateDatabase.getInstance()
                    .getTransId(AppManager.getInstance().userSession.userInfo.userId, "05"), codes05);
            if (StringUtils2.isNotEmpty(status05)) {
                TradeReadStateDatabase.getInstance().save(AppManager.getInstance().userSession.userInfo.userId,
                        status05, "05");
            }
        }

    }

    /**
     * The same scan as findStatus, returned as a boolean: true when the first record with a group
     * code has an empty journal number or one different from statusCode; false when it matches or
     * when no record has a group code.
     */
    public final boolean hasOtherStatus(JiaoYiPageResponse response, String statusCode, String[] codes) {
        for (int b = 0, length = response.getJiaoYiList().size(); b < length; b += 1) {
            JiaoYiMonthResponse monthResponse = response.getJiaoYiList().get(b);
            for (int i = 0, isize = monthResponse.getRecords().size(); i < isize; i += 1) {

                String savedJnlNo = monthResponse.getRecords().get(i).getTransJnlNo();
                String savedTransCode = monthResponse.getRecords().get(i).getTransCode();

                for (int j = 0; j < codes.length; j += 1) {
                    if (savedTransCode.equals(codes[j])) { // 找到了交易类型

                        if (StringUtils2.isEmpty(savedJnlNo)) {
                            return true;
                        } else {
                            return !savedJnlNo.equals(statusCode);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 
     * @return 非空时表示需要保存的流水号；空表示无需保存
     */
    public final String findStatus(JiaoYiPageResponse response, String statusCode, String[] codes) {

        // Scans months, then records, in order and stops at the first record whose code is in
        // codes; later records never count. For example, U05 with no. 7 followed by U06 with no.
        // 9, against a stored 9, returns "7"; against a stored 7, it returns "".
        for (int b = 0, length = response.getJiaoYiList().size(); b < length; b += 1) {
            JiaoYiMonthResponse monthResponse = response.getJiaoYiList().get(b);
            for (int i = 0, isize = monthResponse.getRecords().size(); i < isize; i += 1) {

                String savedJnlNo = monthResponse.getRecords().get(i).getTransJnlNo();
                String savedTransCode = monthResponse.getRecords().get(i).getTransCode();

                for (int j = 0; j < codes.length; j += 1) {
                    if (savedTransCode.equals(codes[j])) { // 找到了交易类型

                        if (StringUtils2.isEmpty(savedJnlNo)) {
                            // An empty journal number is returned unchanged, and the isNotEmpty
                            // check in markStatuses then skips saving it.
                            return savedJnlNo;
                        } else {
                            if (savedJnlNo.equals(statusCode)) { // 按数据库中的状态算
                                return "";
                            } else {
                                return savedJnlNo;
                            }
                        }

                    }
                }
            }
        }
        // No record in the group: nothing to save.
        return "";
    }

}
