package com.ralrolor.safelottery.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.bean.LotteryHall;
import com.ralrolor.safelottery.util.LotteryResultUtils;
import com.ralrolor.safelottery.util.TimeUtils;

/**
 * Rows come from activity.items, which grows by one page per response and is emptied only on
 * refresh.
 */
class LotteryResultHistoryActivity$MyListViewAdapter extends BaseAdapter {

	final LotteryResultHistoryActivity activity;
	private LayoutInflater inflater;

	public LotteryResultHistoryActivity$MyListViewAdapter(LotteryResultHistoryActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LotteryResultHistoryActivity$ViewHolder holder;

		// A view is inflated only when none is recycled, and the holder is kept in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.zch_lottery_result_history_list_item, null);
			holder = new LotteryResultHistoryActivity$ViewHolder();

			holder.resultLayout = (LinearLayout) convertView
					.findViewById(R.id.lottery_result_history_result);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.lottery_result_history_cz_time);
			holder.issueText = (TextView) convertView
					.findViewById(R.id.lottery_result_history_cz_issue);

			convertView.setTag(holder);
		} else {
			holder = (LotteryResultHistoryActivity$ViewHolder) convertView.getTag();
		}

		// The issue text wraps hallName as 第…期. The time text comes from the item's timestamp
		// through TimeUtils.formatDate.
		holder.issueText.setText("第" + ((LotteryHall) activity.items.get(position)).hallName + "期");
		holder.timeText.setText(TimeUtils.formatDate(((LotteryHall) activity.items
				.get(position)).timestamp));
		
		// Recycled rows still hold the previous item's result views, so they are removed before
		// the new ones are added.
		holder.resultLayout.removeAllViews();
		LotteryResultUtils.addParsedResultView(
				activity.getApplicationContext(), holder.resultLayout,
				((LotteryHall) activity.items.get(position)).hallId,
				((LotteryHall) activity.items.get(position)).remark);

		return convertView;
	}
}
