package com.ralrolor.safelottery.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.parser.ErrorParser;
import com.ralrolor.safelottery.parser.LotteryHallParser;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.HttpProxy;
import com.ralrolor.safelottery.util.LotteryUtil;

import java.util.ArrayList;

/**
 * Fetches one page of history for activity.lid and appends it to activity.items.
 */
class LotteryResultHistoryActivity$RequsetDataTask extends AsyncTask {

	final LotteryResultHistoryActivity activity;

	LotteryResultHistoryActivity$RequsetDataTask(LotteryResultHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		HttpProxy httpProxy = new HttpProxy(GetString.propertyValue);
		return httpProxy.post(activity.requestData);
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.responseData = (byte[]) result;
		// The spinners are reset before parsing, so they clear even if parsing throws.
		activity.loadingProgress.setVisibility(View.GONE);
		activity.moreProgress.setVisibility(View.GONE);
		activity.refreshButton.setVisibility(View.VISIBLE);

		int responseCode = 0;
		int sum = 0;
		try {
			activity.listView.onRefreshComplete();
			if (null != activity.responseData) {
				LotteryUtil util = new LotteryUtil();
				// 响应态
				responseCode = LotteryUtil.readShort(activity.responseData, 0);

				if (responseCode != 3000) {
					// 停售期
					String stopSellTime = LotteryUtil.readStringWithByteLength(activity.responseData, 2);
					int offset = 2 + stopSellTime.length() + 1;

					// 总页数
					activity.pageCount = LotteryUtil.readShort(activity.responseData, offset);

					// Skips the 2-byte page count and two more unread bytes. A 10-character
					// stop-sell string puts the page count at 13, the item count at 17 and the
					// first item at 18.
					offset = offset + 2 + 2;
					// 彩种头的总条数
					sum = LotteryUtil.readByte(activity.responseData, offset);

					offset = offset + 1;

					// Only pageCount is checked. A zero pageCount shows a toast and adds nothing.
					if (activity.pageCount != 0) {
						ArrayList items = LotteryHallParser
								.parseHallsFor(activity.responseData, offset, sum,
										activity.lid);
						activity.items
								.addAll(items);

						activity.adapter.notifyDataSetChanged();
						// Only the first page animates, so appending a later page does not replay
						// the animation over rows already shown.
						if(activity.page == 1){
							activity.listView.startLayoutAnimation();
						}
					} else {
						Toast.makeText(activity,
								R.string.zch_toast_prompt_1,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity,
							R.string.zch_toast_prompt_2,
							Toast.LENGTH_SHORT).show();
					ErrorParser.parseError(activity.responseData);
				}
			} else {
				Toast.makeText(activity,
						R.string.zch_toast_prompt_3, Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {

		LotteryUtil util = new LotteryUtil();

		byte[] flowNo = LotteryUtil
				.encodeShort(1303);

		byte[] terminalId = LotteryUtil.encodeStringWithByteLength(GetString.terminalCode);

		byte[] lotteryId = LotteryUtil.encodeStringWithByteLength(activity.lid);
		// Asks for at most 20 rows per page, sent as one byte. pageSelect is the 2-byte page
		// number.
		byte[] maxListCount = LotteryUtil
				.encodeByte(20);
		byte[] pageSelect = LotteryUtil.encodeShort(activity.page);
		// The byte order follows these concat calls: flow number, terminal code, lid, row limit,
		// page, then an appended string.
		activity.requestData = LotteryUtil.concatBytes(flowNo, terminalId);
		activity.requestData = LotteryUtil.concatBytes(activity.requestData, lotteryId);
		activity.requestData = LotteryUtil.concatBytes(activity.requestData, maxListCount);
		activity.requestData = LotteryUtil.concatBytes(activity.requestData, pageSelect);
		activity.requestData = LotteryUtil.appendSignedString(activity.requestData, "xxx@xxx.com");

		activity.refreshButton.setVisibility(View.GONE);
		activity.loadingProgress.setVisibility(View.VISIBLE);
		activity.moreProgress.setVisibility(View.VISIBLE);
	}
}
