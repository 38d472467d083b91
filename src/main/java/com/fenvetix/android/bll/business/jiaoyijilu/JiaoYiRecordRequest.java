/*
 * Keeps one process-wide holder for the transaction-record request, so the request can be
 * cancelled from elsewhere. getInstance keeps the context from its first call only. cancel marks
 * the current request as cancelled, and does nothing when none is set.
 */
package com.fenvetix.android.bll.business.jiaoyijilu;

import android.content.Context;

import com.fenvetix.platform.http.BusinessRequest;

public class JiaoYiRecordRequest {
    public Context context;
    public BusinessRequest request;
    private static JiaoYiRecordRequest instance = null;

    private JiaoYiRecordRequest(Context context) {
        this.context = context;
    }

    public static JiaoYiRecordRequest getInstance(Context context) {
        if (instance == null) {
            instance = new JiaoYiRecordRequest(context);
        }
        return instance;
    }

    public final void cancel() {
        if (this.request != null) {
            this.request.cancelled = true;
        }
    }
}
