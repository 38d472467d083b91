/*
 * Turns a tap on the record list into a message for the activity. It subtracts the header views to
 * get the adapter position and ignores taps outside the data. It then posts message 3000 with the
 * entry's group and child indexes and keeps the tapped row at its current on-screen offset.
 */
package app.trans.query;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.fenvetix.android.activity.business.jiaoyijilu.JiaoYiRecordActivity;

/**
 * 交易记录的ListView的OnItemClickListener
 */
public class RecordItemClickListener implements
        AdapterView.OnItemClickListener {
    // 交易记录的Activity
    public final JiaoYiRecordActivity activity;

    public RecordItemClickListener(JiaoYiRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 减去头部视图的数量，得到数据项的位置
        final int headerViewCount = activity.listView.getHeaderViewsCount();
        int pos = position - headerViewCount;
        // Example: with one header, list position 1 is adapter row 0, and a tap on the header
        // gives -1 and is ignored.
        if (pos < 0 || pos >= activity.adapter.getCount()) {
            return;
        }
        final JiaoYiRecordAdapter.ListEntry entry =
                activity.adapter.getItem(pos);
        // 通知处理被点击的记录
        activity.uiHandler.removeMessages(3000);
        activity.uiHandler.sendMessage(activity.uiHandler
                .obtainMessage(3000, entry.groupIndex, entry.childIndex));
        int sdkInt = Build.VERSION.SDK_INT;
        // The header count is added back because setSelectionFromTop takes list positions.
        // view.getTop() keeps the row where it already was.
        activity.listView.setSelectionFromTop(pos
                + headerViewCount, view.getTop());
    }
}
