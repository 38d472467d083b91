package com.ralrolor.safelottery.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralrolor.safelottery.bean.BetRecordBean;

/**投注记录列表点击事件处理器*/
class BetRecordActivity$ListClickListener implements AdapterView.OnItemClickListener {
	final BetRecordActivity activity;
	BetRecordActivity$ListClickListener(BetRecordActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items are BetRecordBean objects from the adapter. Only schemeId is passed to
		// BuyLotteryAgentActivity.
		BetRecordBean betRecordBean = (BetRecordBean)parent.getItemAtPosition(position);
		Intent toBetRecordDetailActivityIntent = new Intent();
		toBetRecordDetailActivityIntent.setClass(activity, BuyLotteryAgentActivity.class);
		toBetRecordDetailActivityIntent.putExtra("schemeId", betRecordBean.schemeId);
		activity.startActivity(toBetRecordDetailActivityIntent);
	}

}
