/*
 * Handles a bill header click by checking whether that row's record list is on screen and passing
 * this, with the row position, to the owning adapter's listener when one is set.
 */
package app.bill.callback;

import android.view.View;

public class BillToggleClickListener implements View.OnClickListener {
    public final int position;
    public final BillListAdapter.BillViewHolder holder;

    public BillToggleClickListener(BillListAdapter.BillViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        boolean visible = holder.recordList.isShown();
        BillListAdapter.OnBillClickListener listener = holder.getAdapter().listener;
        if (listener != null) {
            listener.onBillToggle(position, v, visible);
        }
    }
}
