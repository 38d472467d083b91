/*
 * Reacts to a tap in the transaction chooser list. It records the tapped position as the adapter's
 * selected index and redraws the list. It then opens the record screen with that position and
 * expects a result back under request code 2000.
 */
package app.trans.query;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenvetix.android.activity.business.jiaoyijilu.JiaoYiChooseActivity;
import com.fenvetix.android.activity.business.jiaoyijilu.JiaoYiRecordActivity;

/**
 * 交易选择窗的ListView的OnItemClickListener
 *
 */
public class ChooseItemClickListener implements
        AdapterView.OnItemClickListener {
    // 交易选择窗的Activity
    public final JiaoYiChooseActivity activity;

    public ChooseItemClickListener(JiaoYiChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        JiaoYiChooseActivity activity = this.activity;
        JiaoYiChooseActivity.ChooseAdapter ca = activity.adapter;
        // The selection is written before notifyDataSetChanged so that the redraw already shows
        // the new row. The same position goes to the record screen as the "choosePosition" extra.
        ca.selectedIndex = position;
        ca.notifyDataSetChanged();
        Intent intent = new Intent(activity, JiaoYiRecordActivity.class);
        intent.putExtra("choosePosition", position);
        activity.startActivityForResult(intent, 2000);
    }
}
