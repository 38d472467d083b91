package com.ralrolor.safelottery.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.bean.LotteryHall;
import com.ralrolor.safelottery.util.LotteryId;
import com.ralrolor.safelottery.util.LotteryResultUtils;

/**
 * Builds rows straight from activity.halls, so count and items always mirror that list. The list
 * must change only on the UI thread, with a notify afterwards.
 */
class LotteryResultHallActivity$MyListViewAdapter extends BaseAdapter {

	final LotteryResultHallActivity activity;
	private LayoutInflater inflater;
	private int[] layoutTypes = new int[] { 1, 0, 3, 0, 5, 0, 0, 0 };

	public LotteryResultHallActivity$MyListViewAdapter(LotteryResultHallActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return activity.halls.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.halls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not follow an item across refreshes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LotteryResultHallActivity$ViewHolder holder;

		// Rows are recycled. A view is inflated only when none is offered, and its holder is kept
		// in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.zch_lottery_result_hall_list_item, null);
			holder = new LotteryResultHallActivity$ViewHolder();

			holder.itemView = convertView.findViewById(R.id.lottery_result_item);
			holder.typeText = (TextView) convertView
					.findViewById(R.id.lottery_result_cz_type);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.lottery_result_cz_icon);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.lottery_result_cz_name);
			holder.issueText = (TextView) convertView
					.findViewById(R.id.lottery_result_cz_issue);
			holder.resultLayout = (LinearLayout) convertView
					.findViewById(R.id.lottery_result_linearlayout);
			

			convertView.setTag(holder);
		} else {
			holder = (LotteryResultHallActivity$ViewHolder) convertView.getTag();
		}

		//View类型
		if(position == activity.halls.size() -1 ){
			// Both branches set visibility because a recycled row may still carry VISIBLE from
			// when it was the last row. Only the last position shows typeText.
			holder.typeText.setVisibility(View.VISIBLE);
		}else{
			holder.typeText.setVisibility(View.GONE);
		}
		
		holder.icon.setImageResource(LotteryId
				.getIconResId(((LotteryHall) activity.halls.get(position)).hallId));
		
		holder.nameText.setText(LotteryId
				.getLotteryName(((LotteryHall) activity.halls.get(position)).hallId));
		
		// The hall's hallName is wrapped as 第…期, so hallName "101" shows "第101期".
		holder.issueText
				.setText("第"
						+ ((LotteryHall) activity.halls.get(position)).hallName
						+ "期");
		
		// This clears the views left from the previous item before adding this row's parsed
		// result. Otherwise recycled rows would stack results.
		holder.resultLayout.removeAllViews();
		
		LotteryResultUtils.addParsedResultView(activity.getApplicationContext(),
				holder.resultLayout,
				((LotteryHall) activity.halls.get(position)).hallId,
				((LotteryHall) activity.halls.get(position)).remark);

		return convertView;
	}
}
