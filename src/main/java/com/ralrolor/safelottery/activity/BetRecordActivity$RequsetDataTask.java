package com.ralrolor.safelottery.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.parser.BetRecordParser;
import com.ralrolor.safelottery.parser.ErrorParser;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.HttpProxy;
import com.ralrolor.safelottery.util.LotteryUtil;

import java.util.ArrayList;

/**异步线程请求服务器异步线程*/
class BetRecordActivity$RequsetDataTask extends AsyncTask<Void, Void, byte[]> {
	final BetRecordActivity activity;
	private byte[] requestData;
	/** The first-page task of the query this task loads a page of. */
	private BetRecordActivity$RequsetDataTask query;
	BetRecordActivity$RequsetDataTask(BetRecordActivity activity) {
		this.activity = activity; 
	}
	@Override
	protected byte[] doInBackground(Void... arg0) {
		// Only the network call runs off the UI thread. A null response is treated as a connection
		// failure in onPostExecute.
		HttpProxy httpProxy = new HttpProxy(GetString.propertyValue);
		return httpProxy.post(requestData);
	}

	@Override
	protected void onPostExecute(byte[] result) {
		// A page of a query that a filter change or a refresh has replaced is dropped; the newer
		// task hides the progress bar.
		if (query != activity.queryTask) {
			return;
		}
		// Hidden for every outcome, before any parsing that might throw.
		activity.progressBar.setVisibility(View.GONE);
		activity.responseData = result;
		try {
			activity.listView.onRefreshComplete();
			if (null != activity.responseData) {
				new LotteryUtil();
				// A leading short of 3000 is handled as an error reply. Otherwise the layout is:
				// two byte-length strings (each advancing length()+1), short pageCount, short
				// refreshFlag, byte listSize, then the records. Example: strings "ab" and "cde"
				// give offset 2+3+4 = 9, so listSize is at 13 and records start at 14.
				if (LotteryUtil.readShort(activity.responseData, 0) != 3000) {
					int offset = 2;
					int toAppId = LotteryUtil.readStringWithByteLength(activity.responseData, offset).length() + 1;
					offset += toAppId;
					int appId = LotteryUtil.readStringWithByteLength(activity.responseData, offset).length() + 1;
					offset += appId;
					activity.pageCount = LotteryUtil.readShort(activity.responseData, offset);
					offset += 2;
					activity.refreshFlag = LotteryUtil.readShort(activity.responseData, offset);
					offset += 2;
					int listSize = LotteryUtil.readByte(activity.responseData, offset);
					offset += 1;
					// A pageCount of 0 means no records, so the empty-result text is shown
					// instead.
					if (activity.pageCount != 0) {
						ArrayList betRecords = BetRecordParser.parseRecords(activity.responseData, offset, listSize);
						// Rows are appended for paging. Callers clear betRecords first when a new
						// query starts.
						activity.betRecords.addAll(betRecords);
						activity.adapter.notifyDataSetChanged();
						if (activity.refreshFlag == 1) {
							activity.listView.startLayoutAnimation();
						}
					} else {
						activity.loadResultView.setVisibility(View.VISIBLE);
						Toast.makeText(activity, R.string.zch_toast_prompt_1, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, R.string.zch_toast_prompt_2, Toast.LENGTH_SHORT).show();
					ErrorParser.parseError(activity.responseData);
					// The failure image is shown only when no earlier page is already on screen.
					if (activity.betRecords.size() <= 0) {
						activity.connectionFailImage.setVisibility(View.VISIBLE);
					}
				}
			} else {
				Toast.makeText(activity, R.string.zch_toast_prompt_3, Toast.LENGTH_SHORT).show();
				activity.connectionFailImage.setVisibility(View.VISIBLE);
			}
			// Runs after the first response whatever its outcome, so the spinners work even after
			// a failed load.
			if (activity.firstLoad) {
				activity.typeSpinner.setOnItemSelectedListener(new BetRecordActivity$SpinnerListener(activity));
				activity.buyMethodSpinner.setOnItemSelectedListener(new BetRecordActivity$SpinnerListener(activity));
				activity.firstLoad = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, R.string.zch_toast_prompt_2, Toast.LENGTH_SHORT).show();
			if (activity.betRecords.size() <= 0) {
				activity.connectionFailImage.setVisibility(View.VISIBLE);
			}
			if (activity.firstLoad) {
				activity.typeSpinner.setOnItemSelectedListener(new BetRecordActivity$SpinnerListener(activity));
				activity.buyMethodSpinner.setOnItemSelectedListener(new BetRecordActivity$SpinnerListener(activity));
				activity.firstLoad = false;
			}
		}
	}

	@Override
	protected void onPreExecute() {
		try {
			if (BetRecordActivity.debug) {
				StringBuilder aStringBuilder = new StringBuilder();
				aStringBuilder.append("Data1314,");
				aStringBuilder.append(GetString.terminalCode+","); //手机信息
				aStringBuilder.append(activity.token+","); //token
				aStringBuilder.append(activity.lotteryId+","); //彩种池
				aStringBuilder.append(activity.buyMethod+","); //投注来源
				aStringBuilder.append(activity.lotteryResult+","); //开奖结果
				aStringBuilder.append(10+",");
				aStringBuilder.append(activity.pageNo); //页码
			}
			new LotteryUtil();
			// The field order must match the server: short code, byte-length terminalCode, token
			// and lotteryId, bytes buyMethod, lotteryResult and 10, short pageNo, an int-length
			// empty string, then the signed suffix.
			byte[] code = LotteryUtil.encodeShort(activity.protocolCode);
			byte[] imei = LotteryUtil.encodeStringWithByteLength(GetString.terminalCode);
			byte[] token = LotteryUtil.encodeStringWithByteLength(activity.token); //用户token
			byte[] lotteryId = LotteryUtil.encodeStringWithByteLength(activity.lotteryId); //彩种池
			byte[] buyMethod = LotteryUtil.encodeByte(activity.buyMethod); //投注来源
			byte[] lotteryResult = LotteryUtil.encodeByte(activity.lotteryResult); //开奖结果
			byte[] poolId = LotteryUtil.encodeByte(10);
			byte[] pageNo = LotteryUtil.encodeShort(activity.pageNo);
			byte[] ltext = LotteryUtil.encodeStringWithIntLength("");

			activity.requestData = LotteryUtil.concatBytes(code, imei);
			activity.requestData = LotteryUtil.concatBytes(activity.requestData, token);
			activity.requestData = LotteryUtil.concatBytes(activity.requestData, lotteryId);
			activity.requestData = LotteryUtil.concatBytes(activity.requestData, buyMethod);
			activity.requestData = LotteryUtil.concatBytes(activity.requestData, lotteryResult);
			activity.requestData = LotteryUtil.concatBytes(activity.requestData, poolId);
			activity.requestData = LotteryUtil.concatBytes(activity.requestData, pageNo);
			activity.requestData = LotteryUtil.concatBytes(activity.requestData, ltext);
			activity.requestData = LotteryUtil.appendSignedString(activity.requestData, "xxx@xxx.com");
		} catch (Exception e) {
		}
		requestData = activity.requestData;
		// Page 1 starts a new query.
		if (activity.pageNo == 1) {
			activity.queryTask = this;
		}
		query = activity.queryTask;
		// Runs even if building the request threw. The failure image is hidden until the new
		// response arrives.
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.connectionFailImage.setVisibility(View.GONE);
	}

}
