/*
 * Lists credit card bills, each row showing the bill date and its yuan and dollar balances, with a
 * nested ListView of that bill's consumer records served by RecordAdapter. Only the row at
 * expandedPosition shows its records, divider and down arrow; setExpandedPosition changes it and
 * redraws. A tap on a bill row only reports its position and whether its records are showing to
 * itemClickListener, which decides what to expand. ViewHolder keeps each row's views and a link
 * back to this adapter.
 */
package com.fenvetix.android.activity.business.zhangdanguanli;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvetix.android.R;
import com.fenvetix.koalaui.component.LabelTextView;
import com.fenvetix.ui.component.TwoLineSingleLineTextView;

import java.util.ArrayList;
import java.util.Calendar;

public class LiShiZhangDanAdapter extends BaseAdapter {
	/**
	 * Untyped list; getBill casts each element to CreditCardBill, so any other element type fails
	 * with ClassCastException.
	 */
	private ArrayList billList;
	Context context;
	OnLiShiZhangDanItemClickListener itemClickListener;
	/**
	 * -1 means no row is expanded, since positions start at 0.
	 */
	int expandedPosition;

	public LiShiZhangDanAdapter(Context context, ArrayList dataList) {
		this.expandedPosition = -1;
		this.context = context;
		this.billList = dataList;
	}

	public final void setExpandedPosition(int index) {
		this.expandedPosition = index;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.billList.size();
	}

	public final CreditCardBill getBill(int index) {
		return (CreditCardBill) this.billList.get(index);
	}

	public Object getItem(int position) {
		return getBill(position);
	}

	/**
	 * The position doubles as the id, so ids change when the list changes.
	 */
	public long getItemId(int index) {
		return index;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder localViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_lishizhangdan_listview, null);
			localViewHolder = new ViewHolder(this,
					convertView);
			convertView.setTag(localViewHolder);
		} else {
			localViewHolder = (ViewHolder) convertView
					.getTag();
		}
		// A fresh RecordAdapter is made on every bind because a recycled row may now show a
		// different bill.
		localViewHolder.recordList
				.setAdapter(new RecordAdapter(
						localViewHolder.adapter, pos));

		CreditCardBill bill = localViewHolder.adapter.getBill(pos);
		localViewHolder.billLabel.setLabelTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
		localViewHolder.billLabel.setValueTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
		localViewHolder.billLabel.setValueTextColor(Color.RED);
		localViewHolder.billLabel.setLabelTextColor(localViewHolder.adapter.context.getResources()
				.getColor(R.color.gray_AAAAAA));
		// Calendar.MONTH counts from 0, hence +1: a MONTH value of 0 is shown as 1.
		localViewHolder.billLabel.setLabelText(String.format("%s年%s月%s日",
				new Object[] { Integer.valueOf(bill.billDate.get(Calendar.YEAR)),
						Integer.valueOf(bill.billDate.get(Calendar.MONTH) + 1),
						Integer.valueOf(bill.billDate.get(Calendar.DAY_OF_MONTH)) }));
		// For example, newBalance 100 and usdNewBalance 5 give "¥100+$5".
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

		final ViewHolder clickedHolder = localViewHolder;
		localViewHolder.billLabel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// isShown is true only if the record list and all its ancestors are visible, so it
				// reports whether this row is currently expanded; with no listener the tap does
				// nothing.
				boolean visibility = clickedHolder.recordList.isShown();
				if (clickedHolder.adapter.itemClickListener != null)
					clickedHolder.adapter.itemClickListener.onItemClick(pos, visibility);
			}
		});
		return convertView;
	}

	public abstract interface OnLiShiZhangDanItemClickListener
	  {
	    public abstract void onItemClick(int position, boolean shown);
	  }

	static class RecordAdapter extends BaseAdapter
	{
	  final LiShiZhangDanAdapter adapter;
	  private ArrayList records;
	  private int billPosition;

	  public RecordAdapter(LiShiZhangDanAdapter adapter, int position)
	  {
	    this.adapter = adapter;
	    this.billPosition = position;
	    // Keeps a reference to the bill's consumerRecords list, not a copy, and its elements are
	    // cast to ConsumerRecord.
	    this.records = adapter.getBill(position).consumerRecords;
	  }

	  public int getCount()
	  {
	    return records.size();
	  }

	  private ConsumerRecord getRecord(int position)
	  {
	    return (ConsumerRecord) records.get(position);
	  }

	  public Object getItem(int position)
	  {
	    return getRecord(position);
	  }

	  public long getItemId(int position)
	  {
	    return position;
	  }

	  public View getView(int position, View view, ViewGroup viewGroup)
	  {
		  TwoLineSingleLineTextView localTextView;
	    if (view == null){
	    	// A row is built in code and set up only when first created; recycled rows keep these
	    	// settings and only get new text.
	    	localTextView = new TwoLineSingleLineTextView(adapter.context);  {
	      		localTextView.setRightArrowVisibility(View.GONE);
	      		localTextView.leftIcon.setVisibility(View.INVISIBLE);
	      		localTextView.setValueTextAppearance(R.style.text_style_large);
	      		localTextView.setPadding(0, 10, 0, 10);
	      		view = localTextView;
	    	}
	    }
	    localTextView = (TwoLineSingleLineTextView) view;
	    ConsumerRecord localItem = getRecord(position);
	    localTextView.setFirstLineText(localItem.desc);
	    localTextView.setSecondLineText(localItem.formatTransDate());

	    // Currency prefix for the amount
	    String currencyPrefix = "";
	    // Type 1 gives "¥", type 2 gives "+$", any other value no prefix; type 2 with amount "10"
	    // shows "+$10".
	    switch(localItem.currencyType){
	    case 1: currencyPrefix = "¥";
	    break;
	    case 2: currencyPrefix = "+$";
	    break;
	    }
    
	    localTextView.setPrimaryText(currencyPrefix.concat(localItem.amountMoney));
	    view.setOnClickListener(new View.OnClickListener()
	    {
	      public void onClick(View paramView)
	      {
	      }
	    });
	    return view;
	  }
	}

	static class ViewHolder
	{
	  /**
	   * getView reads the context, expandedPosition and listener through this reference.
	   */
	  final LiShiZhangDanAdapter adapter;
	  ListView recordList;
	  LinearLayout dividerLine;
	  LabelTextView billLabel;

	  ViewHolder(LiShiZhangDanAdapter adapter, View itemView)
	  {
	    this.adapter = adapter;
	    this.recordList = ((ListView)itemView.findViewById(R.id.lv_record));
	    this.dividerLine = ((LinearLayout)itemView.findViewById(R.id.divider_line));
	    // The divider stays hidden until the row is expanded.
	    this.dividerLine.setVisibility(View.GONE);
	    this.billLabel = ((LabelTextView)itemView.findViewById(R.id.lishizhangdan_bill));
	    this.billLabel.setLeftIconVisibility(View.VISIBLE);
	    this.billLabel.setRightIcon(R.drawable.l_right_arrow);
	    this.billLabel.setRightIconVisibility(View.VISIBLE);
	  }
	}
}
