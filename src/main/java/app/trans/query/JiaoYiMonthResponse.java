/*
 * Holds one month of transaction history parsed from JSON: income and expense totals, the month
 * label, the month's records and a collapse flag that the list adapter toggles. parseJson fills
 * the fields in place and returns this, so a new instance can be created and parsed in one
 * expression. formatAmount turns a total into display text.
 */
package app.trans.query;

import java.util.ArrayList;
import java.util.List;

import app.model.BaseBean;
import com.fenvetix.library.util.ToastUtil;

import message.model.item.TransRecord;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 月交易
 */
public class JiaoYiMonthResponse extends BaseBean {
    /**
     * json:  折叠
     */
    public boolean isCollapse = false;

    /**
     * json:  支出
     */
    public double expenses = 0;

    /**
     * json:  收入
     */
    public double income = 0;

    /**
     * json:  交易月
     */
    public String transMonth = "";

    /**
     * json:  当月交易记录
     */
    public List<TransRecord> jiluListOfMonth;


    public double getExpenses() {
        return expenses;
    }

    public double getIncome() {
        return income;
    }

    public List<TransRecord> getRecords() {
        return jiluListOfMonth;
    }

    public String getTransMonth() {
        return transMonth;
    }

    public boolean isCollapsed() {
        return isCollapse;
    }

    public void setCollapse(boolean isCollapsed) {
        this.isCollapse = isCollapsed;
    }

    //当前交易大小
    public int currentSize = 0;

    //当前交易大小
    public int getCurrentSize() {
        return currentSize;
    }



    public JiaoYiMonthResponse parseJson(JSONObject json){
        if (json != null) {
            // Amounts arrive in hundredths and are scaled by 0.01, so an "Expenses" of 12345
            // becomes 123.45. A missing key gives 0.
            this.expenses = json.optDouble("Expenses", 0) * 0.01;
            this.income = json.optDouble("Income", 0) * 0.01;
            this.transMonth = json.optString("TransMonth");
            // For a JSON null value, optString yields the text "null", which is mapped to an empty
            // month label.
            if (this.transMonth.equals("null")) {
                this.transMonth = "";
            }

            JSONArray md_listArray = json.optJSONArray("TransInfo");
            // Without a "TransInfo" array, the record list stays null and currentSize stays 0. An
            // empty array gives an empty list instead.
            if (null != md_listArray) {
                int md_listSize = md_listArray.length();
                this.currentSize = md_listSize;
                jiluListOfMonth = new ArrayList<>();
                if (md_listSize > 0) {
                    // Each array slot adds exactly one record, so currentSize equals the list size
                    // after parsing.
                    for (int i = 0; i < md_listSize; i++) {
                        TransRecord transRecord = new TransRecord();
                        transRecord.fillFrom(md_listArray.optJSONObject(i));
                        jiluListOfMonth.add(transRecord);

                    }
                }
            }
        }
        return this;
    }

    /**
     * 格式化金额
     * @param amount 格式化金额
     */
    public String formatAmount(double amount) {
        // Zero is shown as "0" directly. Other values are turned into a string by concatenation
        // and passed to ToastUtil.formatAmount.
        return amount == 0 ? "0" : ToastUtil.formatAmount("" + amount);
    }
}
