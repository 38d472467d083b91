/*
 * Handles taps on TradeMessageFragment05's list by opening MessageDetailsActivity for record rows.
 * Header views are subtracted from the click position before the adapter is indexed, and positions
 * outside the adapter are ignored. Rows with childIndex -1 are group headers and open nothing.
 * Other rows are resolved through getRecordAt and passed under "INTENT_DATA_OBJECT_TYPE".
 */
package app.message.trading;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.fenvetix.android.activity.message.MessageDetailsActivity;

import app.message.adapter.TransRecordListAdapter;
import message.model.item.TransRecord;

public class TradeMessageFragment05ItemClickListener implements AdapterView.OnItemClickListener {

    public final TradeMessageFragment05 fragment;

    public TradeMessageFragment05ItemClickListener(TradeMessageFragment05 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerViewCount = fragment.listView.getHeaderViewsCount();
        // With one header view, tapping position 1 selects adapter row 0.
        int adjustedPosition = position - headerViewCount;
        if (adjustedPosition >= 0 && adjustedPosition < fragment.adapter.getCount()) {
            int sdkVersion = Build.VERSION.SDK_INT;
            // Pins the tapped row at its present offset, using the position that still includes
            // header views.
            fragment.listView.setSelectionFromTop(position, view.getTop());
            TransRecordListAdapter.RowItem row = fragment.adapter.getItem(adjustedPosition);
            if (row.childIndex != -1) {
                TransRecord record = fragment.adapter.getRecordAt(row.groupIndex, row.childIndex);
                if (record != null && fragment.getActivity() != null) {
                    Intent intent = new Intent(fragment.getActivity(), MessageDetailsActivity.class);
                    intent.putExtra("INTENT_DATA_OBJECT_TYPE", record);
                    // setFlags leaves REORDER_TO_FRONT as the only flag, so an already running
                    // details activity is brought forward instead of a new one being created.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    fragment.getActivity().startActivity(intent);
                }
            }
        }
    }
}
