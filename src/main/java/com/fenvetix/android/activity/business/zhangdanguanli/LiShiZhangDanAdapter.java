package com.fenvetix.android.activity.business.zhangdanguanli;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvetix.android.R;

import java.util.ArrayList;

/**
 * Lists credit card bills, one row per bill, and each row can expand to show its records.
 * expandedPosition marks the one expanded row; -1 means none.
 */
public class LiShiZhangDanAdapter extends BaseAdapter {
	private ArrayList billList;
	Context context;
	LiShiZhangDanAdapter$OnLiShiZhangDanItemClickListener itemClickListener;
	int expandedPosition;

	public LiShiZhangDanAdapter(Context context, ArrayList dataList) {
		this.expandedPosition = -1;
		this.context = context;
		this.billList = dataList;
	}

	/**
	 * Pass -1 to collapse every row. The whole list is redrawn.
	 */
	public final void setExpandedPosition(int index) {
		this.expandedPosition = index;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.billList.size();
	}

	public final CreditCardBill getBill(int index) {
		// Every element of billList must be a CreditCardBill, or this cast throws.
		return (CreditCardBill) this.billList.get(index);
	}

	public Object getItem(int position) {
		return getBill(position);
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {
		LiShiZhangDanAdapter$ViewHolder localViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_lishizhangdan_listview, null);
			localViewHolder = new LiShiZhangDanAdapter$ViewHolder(this,
					convertView);
			convertView.setTag(localViewHolder);
		} else {
			localViewHolder = (LiShiZhangDanAdapter$ViewHolder) convertView
					.getTag();
		}
		// A fresh record adapter is set on each bind, because a recycled row may have shown a
		// different bill.
		localViewHolder.recordList
				.setAdapter(new LiShiZhangDanAdapter$RecordAdapter(
						localViewHolder.adapter, pos));

		CreditCardBill bill = localViewHolder.adapter.getBill(pos);
		localViewHolder.billLabel.setLabelTextSize(2, 14.0F);
		localViewHolder.billLabel.setValueTextSize(2, 15.0F);
		localViewHolder.billLabel.setValueTextColor(-65536);
		localViewHolder.billLabel.setLabelTextColor(localViewHolder.adapter.context.getResources()
				.getColor(R.color.gray_AAAAAA));
		// Year, month and day are read from billDate. The month is zero-based, so +1 turns 2 into
		// 3 for March.
		localViewHolder.billLabel.setLabelText(String.format("%s年%s月%s日",
				new Object[] { Integer.valueOf(bill.billDate.get(1)),
						Integer.valueOf(bill.billDate.get(2) + 1),
						Integer.valueOf(bill.billDate.get(5)) }));
		// Shows both totals, e.g. "¥120.00+$15.00".
		localViewHolder.billLabel.setText("¥" + bill.newBalance + "+$" + bill.usdNewBalance);

		// Expand the selected bill's records and collapse every other row
		if (localViewHolder.adapter.expandedPosition == pos) {
			localViewHolder.recordList.setVisibility(View.VISIBLE);
			localViewHolder.dividerLine.setVisibility(View.VISIBLE);
			localViewHolder.billLabel.setRightIcon(R.drawable.down_arrow);
		} else {
			localViewHolder.recordList.setVisibility(View.GONE);
			localViewHolder.dividerLine.setVisibility(View.GONE);
			localViewHolder.billLabel.setRightIcon(R.drawable.l_right_arrow);
		}

		final LiShiZhangDanAdapter$ViewHolder clickedHolder = localViewHolder;
		localViewHolder.billLabel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// isShown is captured at tap time so the listener can tell collapse from expand.
				// It is also false when an ancestor is hidden.
				boolean visibility = clickedHolder.recordList.isShown();
				// itemClickListener is set from outside this class. Taps do nothing while it is
				// null.
				if (clickedHolder.adapter.itemClickListener != null)
					clickedHolder.adapter.itemClickListener.onItemClick(pos, visibility);
			}
		});
		return convertView;
	}

}
