/*
 * Parses one page of the transaction query reply. Paging figures come from the first entry of
 * "PageResult", and a list of month groups comes from "TransInfoList", each parsed by
 * JiaoYiMonthResponse. currentSize adds up the records of every parsed month, which gives how many
 * records this page brought and can be compared with totalCount. parseJson returns this, so the
 * call can be chained.
 */
package app.trans.query;

import java.util.ArrayList;
import java.util.List;

import app.model.BaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 记录分页响应对象
 */
public class JiaoYiPageResponse extends BaseBean {
    //起始页码
    public int startPage = 0;

    //每页显示记录数
    public int pageSize = 0;

    //总页数
    public int totalPage = 0;

    //总记录数
    public int totalCount = 0;

    public int getTotalCount() {
        return totalCount;
    }

    //已解析的交易记录数
    public int currentSize = 0;

    public int getCurrentSize() {
        return currentSize;
    }


    /// -----------------消费记录-----------------
    public List<JiaoYiMonthResponse> jiaoYiList;

    /**
     * 消费记录
     */
    public List<JiaoYiMonthResponse> getJiaoYiList() {
        return jiaoYiList;
    }

    public JiaoYiPageResponse parseJson(JSONObject json) {
        if (json != null) {
            // 解析分页信息，只取第一项
            JSONArray pageArray = json.optJSONArray("PageResult");
            if (pageArray != null) {
                // Only index 0 is read. If the array is empty or that slot is not an object, the
                // paging fields keep their zero defaults.
                JSONObject pageObj = pageArray.optJSONObject(0);

                if (pageObj != null) {
                    //起始页码
                    this.startPage = pageObj.optInt("StartPage");
                    //每页显示记录数
                    this.pageSize = pageObj.optInt("PageSize");
                    //总页数
                    this.totalPage = pageObj.optInt("TotalPage");
                    //总记录数
                    this.totalCount = pageObj.optInt("TotalCount");
                }
            }

            // 解析出按月分组的交易记录
            JSONArray transInfoArray = json.optJSONArray("TransInfoList");
            if (transInfoArray != null) {
                int transInfoArraySize = transInfoArray.length();
                // jiaoYiList is created only when the array has at least one entry, so a missing
                // or empty array leaves it null rather than empty.
                if (transInfoArraySize > 0) {
                    jiaoYiList = new ArrayList<>();
                    for (int i = 0; i < transInfoArraySize; i++) {
                        JiaoYiMonthResponse jiaoYiMonthResponse = new JiaoYiMonthResponse();
                        // A non-object slot gives null, which parseJson treats as a month with
                        // zero totals, an empty label and a null record list.
                        jiaoYiMonthResponse.parseJson(transInfoArray.optJSONObject(i));
                        // Months are kept in reply order. For example, months holding 3 and 5
                        // records give a currentSize of 8.
                        jiaoYiList.add(jiaoYiMonthResponse);
                        //累加每月的记录数
                        currentSize += jiaoYiMonthResponse.getCurrentSize();
                    }
                }

            }
        }
        return this;
    }


}
