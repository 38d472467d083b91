package com.ralrolor.safelottery.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.util.LotteryId;

/**彩种选择spinner和渠道选择spinner选择器*/
class BetRecordActivity$SpinnerListener implements AdapterView.OnItemSelectedListener {
	final BetRecordActivity activity;
	BetRecordActivity$SpinnerListener(BetRecordActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		if (arg0.getId() == R.id.bet_record_spinner_type) {
			// Maps the position back to a code via LotteryId, the reverse of getIndexByCode used
			// in onCreate.
			activity.lotteryId = LotteryId.getCodeByIndex(arg2);
			activity.loadResultView.setVisibility(View.GONE);
			activity.pageNo = 1;
			activity.betRecords.clear();
			activity.adapter.notifyDataSetChanged();
			new BetRecordActivity$RequsetDataTask(activity).execute();
		} 
		else if (arg0.getId() == R.id.bet_record_spinner_buy_method) {
			// Position to buyMethod: 0→-1, 1→0, 2→1, 3→3, 4→10, 5→-10. This must follow the order
			// of Settings.getBuyMethodNames(). Any other position gives -1.
			int buyMethod = -1;
			if (arg2 == 0) {
				buyMethod = -1;
			}
			else if (arg2 == 1) {
				buyMethod = 0;
			}
			else if (arg2 == 2) {
				buyMethod = 1;
			}
			else if (arg2 == 3) {
				buyMethod = 3;
			}
			else if (arg2 == 4) {
				buyMethod = 10;
			}
			else if (arg2 == 5) {
				buyMethod = -10;
			}
			activity.buyMethod = buyMethod;
			activity.loadResultView.setVisibility(View.GONE);
			// Restart at page 1 with an emptied list before requesting, because responses are
			// appended.
			activity.pageNo = 1;
			activity.betRecords.clear();
			activity.adapter.notifyDataSetChanged();
			new BetRecordActivity$RequsetDataTask(activity).execute();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
