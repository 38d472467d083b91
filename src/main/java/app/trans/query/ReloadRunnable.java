/*
 * A Runnable that, when run, ends the refresh state of the list on the activity that owns the
 * given load task.
 */
package app.trans.query;

import com.fenvetix.android.activity.business.jiaoyijilu.JiaoYiRecordActivity;

public class ReloadRunnable implements Runnable {
    // 当前页面加载的任务
    public final JiaoYiRecordActivity.RecordLoadTask holder;

    public ReloadRunnable(JiaoYiRecordActivity.RecordLoadTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.listView.finishRefresh();
    }
}
