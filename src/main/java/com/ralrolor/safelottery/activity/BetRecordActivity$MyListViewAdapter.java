package com.ralrolor.safelottery.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.bean.BetRecordBean;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.LotteryId;
import com.ralrolor.safelottery.util.TimeUtils;

/**列表适配器*/
class BetRecordActivity$MyListViewAdapter extends BaseAdapter {
	/**
	 * Reads activity.betRecords directly with no copy, so the count and items always follow that
	 * list.
	 */
	final BetRecordActivity activity;
	private LayoutInflater inflater;

	public BetRecordActivity$MyListViewAdapter(BetRecordActivity activity, Context cxt){
		this.activity = activity;
		this.inflater = LayoutInflater.from(cxt);
	}

	@Override
	public int getCount() {
		return activity.betRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.betRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not stable across a refresh or filter change.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BetRecordActivity$ViewHolder holder;
		// New rows store their child views in a ViewHolder tag, and recycled rows reuse it instead
		// of calling findViewById again.
		if (null == convertView) {
			holder = new BetRecordActivity$ViewHolder();
			convertView = this.inflater.inflate(R.layout.zch_bet_record_list_item, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.bet_record_lottery_name_image);
			holder.nameView = (TextView)convertView.findViewById(R.id.bet_record_lottery_name);
			holder.issueView = (TextView)convertView.findViewById(R.id.bet_record_lottery_issue);
			holder.timeView = (TextView)convertView.findViewById(R.id.bet_record_lottery_time);
			holder.moneyView = (TextView)convertView.findViewById(R.id.bet_record_lottery_money);
			holder.rewardView = (TextView)convertView.findViewById(R.id.bet_record_lottery_reward);
			holder.resultView = (TextView)convertView.findViewById(R.id.bet_record_lottery_result);
			holder.timeTitleView = (TextView)convertView.findViewById(R.id.bet_record_lottery_time_title);
			convertView.setTag(holder);
		}
		else {
			holder = (BetRecordActivity$ViewHolder)convertView.getTag();
		}
		BetRecordBean betRecordBean = (BetRecordBean)activity.betRecords.get(position);
		String lotteryId = betRecordBean.lotteryId;
		holder.nameView.setText(LotteryId.getLotteryName(lotteryId));
		holder.icon.setBackgroundResource(LotteryId.getIconResId(lotteryId));
		String issue = betRecordBean.issue;
		if (issue.length() > 5) {
		}
		holder.issueView.setText(issue +"期");
		holder.timeView.setText(TimeUtils.formatMonthDayTime(betRecordBean.betTime));
		// Records with buyMethod 10 get a gift time label: presentType "2" shows 赠送时间, and any
		// other value shows 受赠时间. presentType must be non-null here, and again at the color check
		// below for every record.
		if (betRecordBean.buyMethod == 10) {
			if (betRecordBean.presentType.equals("2")) {
				holder.timeTitleView.setText("赠送时间：");
			}
			else {
				holder.timeTitleView.setText("受赠时间：");
			}
		}
		else {
			holder.timeTitleView.setText("下注时间：");
		}
		// For buyMethod 10 with presentType "2", no prize amount is shown, only "-".
		if (betRecordBean.buyMethod == 10 && betRecordBean.presentType.equals("2")) {
			holder.rewardView.setText("-");
		}
		else {
			holder.rewardView.setText("￥" + betRecordBean.prizeMoney);
		}
		holder.moneyView.setText("￥" + betRecordBean.betMoney);
		if (betRecordBean.buyMethod == 10 && betRecordBean.presentType.equals("2")) {
			// For these gift records, resultStatus 3 reads as a failed gift and any other value as
			// a successful one.
			holder.resultView.setText(betRecordBean.resultStatus == 3 ? "赠送失败" : "赠送成功");
		}
		else {
			holder.resultView.setText(Settings.getResultText(betRecordBean.resultStatus));
		}
		//已中奖且不是赠送记录时显示红色，其他显示普通颜色
		if( betRecordBean.resultStatus == 1 && !betRecordBean.presentType.equals("2")) {
			holder.rewardView.setTextColor(activity.getResources().getColor(R.color.zch_red));
			holder.resultView.setTextColor(activity.getResources().getColor(R.color.zch_red));
		}
		else {
			holder.rewardView.setTextColor(activity.getResources().getColor(R.color.zch_buy_lottery_count_down));
			holder.resultView.setTextColor(activity.getResources().getColor(R.color.zch_buy_lottery_count_down));
		}
		return convertView;
	}

}
