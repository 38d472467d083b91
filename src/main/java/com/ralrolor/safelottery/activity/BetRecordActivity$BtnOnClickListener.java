package com.ralrolor.safelottery.activity;

import android.view.Gravity;
import android.view.View;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.util.ScreenUtil;

/**点击按钮监听器*/
class BetRecordActivity$BtnOnClickListener implements View.OnClickListener {
	final BetRecordActivity activity;
	BetRecordActivity$BtnOnClickListener(BetRecordActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// Toggles the popup, placed at the top right of rootView, 14dp from the right and 60dp
		// from the top.
		if (v.getId() == R.id.bet_record_result) {
			if (activity.popupWindow.isShowing()) {
				activity.popupWindow.dismiss();
			} else {
				activity.popupWindow.showAtLocation(activity.rootView, Gravity.TOP|Gravity.RIGHT,
						ScreenUtil.dipToPx(activity.getApplicationContext(), 14),
				ScreenUtil.dipToPx(activity.getApplicationContext(), 60));
			}
		}
		else if (v.getId() == R.id.popview_result_all) {
			// Each filter item sets lotteryResult (-1 all, 0 not drawn, 1 won, 2 not won). It then
			// restarts at page 1 with an emptied list, because responses are appended to
			// betRecords.
			activity.resultButton.setText("全部");
			activity.lotteryResult = -1;
			activity.popupWindow.dismiss();
			activity.loadResultView.setVisibility(View.GONE);
			activity.pageNo = 1;
			activity.betRecords.clear();
			activity.adapter.notifyDataSetChanged();
			// The button text set above is only a label. The request reads lotteryResult.
			new BetRecordActivity$RequsetDataTask(activity).execute();
		}
		else if (v.getId() == R.id.popview_result_unknow) {
			activity.resultButton.setText("未开奖");
			activity.lotteryResult = 0;
			activity.popupWindow.dismiss();
			activity.loadResultView.setVisibility(View.GONE);
			activity.pageNo = 1;
			activity.betRecords.clear();
			activity.adapter.notifyDataSetChanged();
			new BetRecordActivity$RequsetDataTask(activity).execute();
		}
		else if (v.getId() == R.id.popview_result_prize) {
			activity.resultButton.setText("已中奖");
			activity.lotteryResult = 1;
			activity.popupWindow.dismiss();
			activity.loadResultView.setVisibility(View.GONE);
			activity.pageNo = 1;
			activity.betRecords.clear();
			activity.adapter.notifyDataSetChanged();
			new BetRecordActivity$RequsetDataTask(activity).execute();
		}
		else if (v.getId() == R.id.popview_result_no_prize) {
			activity.resultButton.setText("未中奖");
			activity.lotteryResult = 2;
			activity.popupWindow.dismiss();
			activity.loadResultView.setVisibility(View.GONE);
			activity.pageNo = 1;
			activity.betRecords.clear();
			activity.adapter.notifyDataSetChanged();
			new BetRecordActivity$RequsetDataTask(activity).execute();
		}
	}

}
