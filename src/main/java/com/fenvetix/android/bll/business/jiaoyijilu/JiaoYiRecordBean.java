/*
 * Holds one month of transactions — its totals, month label and detail rows — parsed from one
 * server JSON object. parse fills this instance and returns it. JiaoYiListBean calls it for each
 * entry, and JiaoYiQueryAdapter reads the fields for header and detail rows.
 */
package com.fenvetix.android.bll.business.jiaoyijilu;

import com.fenvetix.android.bll.business.jiaoyixiangqing.JiaoYiDetailBean;
import com.fenvetix.android.datadefine.BaseBean;
import com.fenvetix.cswiper5.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JiaoYiRecordBean extends BaseBean {
    /**
     * Flipped by the adapter's toggleSection. When true, the header shows the down arrow and the
     * details are hidden.
     */
    public boolean collapsed = false;
    double expenses = 0.0;
    double income = 0.0;
    public String transMonth = "";
    int detailCount = 0;
    public List details;

    public final JiaoYiRecordBean parse(JSONObject jSONObject) {
        if (jSONObject != null) {
            // Amounts are scaled by 0.01, so a value of 100 becomes 1.0. A missing key gives 0.0.
            this.expenses = jSONObject.optDouble("Expenses", 0.0) * 0.01d;
            this.income = jSONObject.optDouble("Income", 0.0) * 0.01d;
            this.transMonth = jSONObject.optString("TransMonth");
            // optString turns a JSON null into the text "null", which is mapped back to an empty
            // string.
            if (this.transMonth.equals("null")) {
                this.transMonth = "";
            }
            JSONArray optJSONArray = jSONObject.optJSONArray("TransInfo");
            if (optJSONArray != null) {
                // detailCount counts every array entry, including entries that are not objects.
                this.detailCount = optJSONArray.length();
                this.details = new LinkedList();
                int i = this.detailCount;
                if (i > 0) {
                    for (int i2 = 0; i2 < i; i2++) {
                        JiaoYiDetailBean jiaoYiDetailBean = new JiaoYiDetailBean();
                        jiaoYiDetailBean.fillFromJson(optJSONArray.optJSONObject(i2));
                        this.details.add(jiaoYiDetailBean);
                    }
                }
            }
        }
        return this;
    }

    public static String formatAmount(double d) {
        // Zero is returned as "0" directly. Other values go through StringUtil.formatAmount on
        // their decimal string.
        return d == 0.0 ? "0" : StringUtil.formatAmount(String.valueOf(d));
    }
}
