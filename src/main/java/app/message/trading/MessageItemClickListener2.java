package app.message.trading;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.fenvetix.android.activity.message.MessageDetailsActivity;

import app.message.adapter.TransRecordListAdapter;
import message.model.item.TransRecord;

/**
 * Opens the details screen for a tapped record row of TradeMessageFragment01. Group header rows
 * open nothing.
 */
public class MessageItemClickListener2 implements AdapterView.OnItemClickListener {

    public final TradeMessageFragment01 fragment;

    public MessageItemClickListener2(TradeMessageFragment01 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerViewCount = fragment.listView.getHeaderViewsCount();
        // Header views are counted in position, so they are subtracted to index the adapter. Taps
        // outside the adapter range are ignored.
        int adjustedPosition = position - headerViewCount;
        if (adjustedPosition >= 0 && adjustedPosition < fragment.adapter.getCount()) {
            int sdkVersion = Build.VERSION.SDK_INT;
            // Keeps the tapped row at the same distance from the top.
            fragment.listView.setSelectionFromTop(position, view.getTop());
            TransRecordListAdapter.RowItem row = fragment.adapter.getItem(adjustedPosition);
            // childIndex -1 marks a group header row.
            if (row.childIndex != -1) {
                TransRecord record = fragment.adapter.getRecordAt(row.groupIndex, row.childIndex);
                if (record != null && fragment.getActivity() != null) {
                    Intent intent = new Intent(fragment.getActivity(), MessageDetailsActivity.class);
                    intent.putExtra("INTENT_DATA_OBJECT_TYPE", record);
                    // Reuses an existing details activity by bringing it to the front.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    fragment.getActivity().startActivity(intent);
                }
            }
        }
    }
}
