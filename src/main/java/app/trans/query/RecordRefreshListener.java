/*
 * Connects pull-to-refresh and load-more on the record list to the activity's handler. Both cancel
 * the query in progress and replace any queued message 1000 with a new one. The message's first
 * argument is the start offset: 0 for a refresh, and the loaded record count for load-more.
 */
package app.trans.query;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.jiaoyijilu.JiaoYiRecordActivity;
import com.fenvetix.android.activity.business.jiaoyijilu.PinneedSectionRereshListView;

import com.fenvetix.library.util.ToastUtil;

/**
 * 交易记录的刷新事件监听
 */
public class RecordRefreshListener implements PinneedSectionRereshListView.RefreshListener {
    // 交易记录Activity
    public final JiaoYiRecordActivity activity;

    public RecordRefreshListener(JiaoYiRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // 加载更多逻辑
        if(activity.totalCount < activity.loadedCount && activity.loadedCount != 0){
            ToastUtil.showMessage(R.string.jiaoyi_jilu_no_more_data);
            activity.listView.finishRefresh();
        }else{
            TransQueryManager.getInstance().cancel();
            activity.uiHandler.removeMessages(1000);
            activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(1000,activity.loadedCount,-1));
        }
    }

    @Override
    public void onRefresh() {
        // 刷新逻辑
        TransQueryManager.getInstance().cancel();
        activity.uiHandler.removeMessages(1000);
        activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(1000,0,-1));
    }
}
