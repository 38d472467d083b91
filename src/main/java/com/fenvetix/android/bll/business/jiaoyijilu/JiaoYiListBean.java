/*
 * Parses one page of transaction history from a server reply. The paging numbers come from the
 * first PageResult entry, and each TransInfoList entry becomes a JiaoYiRecordBean. parse fills
 * this instance and returns it, so the call can be chained after construction.
 */
package com.fenvetix.android.bll.business.jiaoyijilu;

import com.fenvetix.android.datadefine.BaseBean;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JiaoYiListBean extends BaseBean {
    public List records;
    private int startPage = 0;
    private int pageSize = 0;
    private int totalPage = 0;
    public int totalCount = 0;
    public int transCount = 0;

    public final JiaoYiListBean parse(JSONObject jSONObject) {
        JSONArray optJSONArray = jSONObject.optJSONArray("PageResult");
        if (optJSONArray != null) {
            // Only the first paging entry is read. Keys it lacks leave the fields at optInt's
            // default of 0.
            JSONObject optJSONObject = optJSONArray.optJSONObject(0);
            if (optJSONObject != null) {
                this.startPage = optJSONObject.optInt("StartPage");
                this.pageSize = optJSONObject.optInt("PageSize");
                this.totalPage = optJSONObject.optInt("TotalPage");
                this.totalCount = optJSONObject.optInt("TotalCount");
            }
        }
        JSONArray optJSONArray2 = jSONObject.optJSONArray("TransInfoList");
        if (optJSONArray2 != null) {
            int length = optJSONArray2.length();
            if (length > 0) {
                // records is set only when the list is present and non-empty; otherwise it keeps
                // its previous value, which starts as null, so callers must handle null rather
                // than an empty list.
                this.records = new LinkedList();
                for (int i = 0; i < length; i++) {
                    JiaoYiRecordBean jiaoYiRecordBean = new JiaoYiRecordBean();
                    jiaoYiRecordBean.parse(optJSONArray2.optJSONObject(i));
                    this.records.add(jiaoYiRecordBean);
                    // transCount sums each record's detail count: records with 3 and 2 details
                    // give 5. It is never reset, so parsing twice into one bean adds both totals
                    // together.
                    this.transCount += jiaoYiRecordBean.detailCount;
                }
            }
        }
        return this;
    }
}
