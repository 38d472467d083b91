package com.ralrolor.safelottery.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.parser.ErrorParser;
import com.ralrolor.safelottery.parser.LotteryHallParser;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.HttpProxy;
import com.ralrolor.safelottery.util.HttpUtil;
import com.ralrolor.safelottery.util.LotteryUtil;

import java.util.ArrayList;

/**
 * Fetches the hall list. The request is built on the UI thread, posted in the background, and the
 * response is parsed back on the UI thread.
 */
class LotteryResultHallActivity$RequsetDataTask extends AsyncTask {

	final LotteryResultHallActivity activity;

	LotteryResultHallActivity$RequsetDataTask(LotteryResultHallActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		HttpProxy httpProxy = new HttpProxy(GetString.propertyValue);
		// This runs off the UI thread. The response is handed over through the activity field, and
		// null is treated below as no response.
		activity.responseData = httpProxy.post(activity.requestData);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The progress views are reset before parsing, so the screen recovers even when parsing
		// throws.
		activity.loadingProgress.setVisibility(View.GONE);
		activity.refreshProgress.setVisibility(View.GONE);
		activity.refreshButton.setVisibility(View.VISIBLE);

		int responseCode = 0;
		int sum = 0;
		try {
			activity.listView.onRefreshComplete();
			if (null != activity.responseData) {
				LotteryUtil util = new LotteryUtil();
				// 响应态
				responseCode = LotteryUtil.readShort(activity.responseData, 0);

				// Code 3000 takes the error path, and every other code is parsed as data.
				if (responseCode != 3000) {

					// 停售期
					activity.stopSellTime = LotteryUtil.readStringWithByteLength(activity.responseData, 2);
					// The response starts with a 2-byte code at 0, then the stop-sell string from
					// 2, counted as its length plus one byte, then a one-byte count. A
					// 10-character string puts the count at 13 and the first hall at 14.
					int offset = 2 + activity.stopSellTime.length() + 1;
					sum = LotteryUtil.readByte(activity.responseData, offset);

					offset = offset + 1;

					// A zero count shows a toast and leaves the list empty.
					if (sum != 0) {
						ArrayList items = LotteryHallParser.parseHalls(
								activity.responseData, offset, sum);
						activity.halls.addAll(items);

						activity.adapter.notifyDataSetChanged();
						activity.listView.startLayoutAnimation();
					} else {
						Toast.makeText(activity,
								R.string.zch_toast_prompt_1,
								Toast.LENGTH_SHORT).show();
					}

					if (LotteryResultHallActivity.DEBUG) {
						StringBuilder sb = new StringBuilder(
								"LotteryResultHallActivity-sum:").append(
								sum).append("---stopSell:").append(
								activity.stopSellTime);
					}
				} else {
					ErrorParser.parseError(activity.responseData);
					Toast.makeText(activity,
							R.string.zch_toast_prompt_2,
							Toast.LENGTH_SHORT).show();
					activity.errorImage.setVisibility(View.VISIBLE);
				}
			} else {
				activity.errorImage.setVisibility(View.VISIBLE);
				Toast.makeText(activity,
						R.string.zch_toast_prompt_3, Toast.LENGTH_SHORT)
						.show();
				HttpUtil.checkNetwork(activity);
			}
		} catch (Exception e) {
			// a malformed response is shown as an error
			activity.errorImage.setVisibility(View.VISIBLE);
			Toast.makeText(activity,
					R.string.zch_toast_prompt_2,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {

		LotteryUtil util = new LotteryUtil();

		// The request bytes follow the concat order: a 2-byte flow number, the terminal code,
		// "000", then an appended string. doInBackground posts this array as built.
		byte[] flowNo = LotteryUtil
				.encodeShort(1302);

		byte[] terminalId = LotteryUtil.encodeStringWithByteLength(GetString.terminalCode);

		byte[] customeConfigVersion = LotteryUtil.encodeStringWithByteLength("000");
		activity.requestData = LotteryUtil.concatBytes(flowNo, terminalId);
		activity.requestData = LotteryUtil.concatBytes(activity.requestData, customeConfigVersion);
		activity.requestData = LotteryUtil.appendSignedString(activity.requestData, "xxx@xxx.com");

		// Hides the error image from a previous failure and swaps the refresh button for spinners
		// until onPostExecute restores them.
		activity.errorImage.setVisibility(View.GONE);
		activity.loadingProgress.setVisibility(View.VISIBLE);
		activity.refreshButton.setVisibility(View.GONE);
		activity.refreshProgress.setVisibility(View.VISIBLE);
	}
}
