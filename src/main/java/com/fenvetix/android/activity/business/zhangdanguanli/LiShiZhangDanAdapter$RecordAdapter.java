package com.fenvetix.android.activity.business.zhangdanguanli;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvetix.android.R;
import com.fenvetix.ui.component.TwoLineSingleLineTextView;

import java.util.ArrayList;

/**
 * Lists the consumer records of one bill. It holds the records list taken from that bill when
 * constructed.
 */
class LiShiZhangDanAdapter$RecordAdapter extends BaseAdapter
{
  final LiShiZhangDanAdapter adapter;
  private ArrayList records;
  private int billPosition;

  public LiShiZhangDanAdapter$RecordAdapter(LiShiZhangDanAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.billPosition = position;
    // Throws if position is outside the parent's bill list.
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

  public long getItemId(int pisition)
  {
    return pisition;
  }

  public View getView(int position, View view, ViewGroup viewGroup)
  {
	  TwoLineSingleLineTextView localTextView;
    if (view == null){
    	// Setup runs only for new views. Recycled views must already be TwoLineSingleLineTextView.
    	localTextView = new TwoLineSingleLineTextView(adapter.context);  {
      		localTextView.setRightArrowVisibility(View.GONE);
      		localTextView.leftIcon.setVisibility(4);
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
    String str = "";
    // Currency 1 gets "¥", currency 2 gets "+$", and any other value gets no prefix. For example,
    // type 2 with amount "12.50" shows "+$12.50".
    switch(localItem.currencyType){
    case 1: str = "¥";
    break;
    case 2: str = "+$";
    break;
    }
    
    localTextView.setPrimaryText(str.concat(localItem.amountMoney));
    // The empty listener makes the row clickable, but a tap does nothing.
    view.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramView)
      {
      }
    });
    return view;
  }
}
