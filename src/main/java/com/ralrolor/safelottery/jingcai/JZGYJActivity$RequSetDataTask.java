package com.ralrolor.safelottery.jingcai;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.bean.JZGuanJunBean;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.HttpProxy;
import com.ralrolor.safelottery.util.HttpUtil;
import com.ralrolor.safelottery.util.LotteryUtil;
import com.ralrolor.safelottery.util.MethodUtils;

 /**
  * Runs both the query and the buy request. Results: 10 success, 11 purchase refused, 12 server
  * code 3000, -1 no response or any exception.
  */
 class JZGYJActivity$RequSetDataTask extends AsyncTask {
	final JZGYJActivity activity;

	private JZGYJActivity$RequSetDataTask(JZGYJActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored. It only selects this constructor.
	 */
	JZGYJActivity$RequSetDataTask(JZGYJActivity activity, byte b) {
		this(activity);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return request();
	}

	@Override
	protected void onPostExecute(Object objResult) {
		// Never null: request() returns an int on every path.
		Integer result = (Integer) objResult;
		switch (activity.requestType) {
		case 1:
			activity.progressBar.setVisibility(View.GONE);
			String promptString = "";
			if (result == 10) {
				activity.updateSummary();
				activity.adapter.notifyDataSetChanged();

				if (activity.gameCount == 0) {
					promptString = "当前没有可投赛事，请稍后再试！";
				}
				if (!TextUtils.isEmpty(activity.issues)) {
					if (!activity.lastIssues.equals(activity.issues))
					{
						activity.lastIssues = activity.issues;
						activity.issueList.clear();
						String[] issueArray = activity.lastIssues.split("#");
						for (String issueproposed : issueArray) {
							// Each issue is inserted at the front, which reverses the order: "a#b"
							// becomes [b, a], and selecting the last index picks "a".
							activity.issueList.add(0, issueproposed);
						}

						ArrayAdapter spinnerAdapter = new ArrayAdapter(
								activity,
								R.layout.zch_spinner_text_style_nomel,
								activity.issueList);

						spinnerAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						int selection = activity.issueList.size() - 1;
						// spinner 获取当前所选的期号
						activity.issueSpinner.setAdapter(spinnerAdapter);
						activity.issueSpinner.setSelection(selection);
						activity.issue = activity.issueList.get(selection).toString();
						activity.issueSpinner.setPrompt("请选择期次");
						activity.issueSpinner
								.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									@Override
									public void onItemSelected(
											AdapterView<?> arg0, View view,
											int position, long id) {
										// Selections are ignored while a load is running.
										if (!activity.loading) {
											activity.issue = activity.issueList.get(position)
													.toString();
											activity.refresh();
										}
									}

									@Override
									public void onNothingSelected(
											AdapterView<?> arg0) {
									}
								});
					}
				}
			} else if (result == 12) {
				promptString = "服务器忙，请重试！";
			} else if (result == -1) {
				promptString = "连接失败，请重试！";
				HttpUtil.checkNetwork(activity);
			}
			// The prompt shows only when nothing is listed. A failed page load keeps the entries
			// already shown.
			if (activity.gameCount == 0) {
				activity.promptText.setVisibility(View.VISIBLE);
				activity.promptText.setText(promptString);
			}
			break;
		case 2:
			// Created in onPreExecute of this same buy task.
			activity.progressDialog.dismiss();
			if (result == 10) {
				GetString.confirmed = true;
				if (!activity.buyDialog.isShowing()) {
				
					LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.zch_buy_lottery_scu_dialog, null);
					TextView zch_buy_lottery_scu_qihao = (TextView) layout
							.findViewById(R.id.buy_lottery_scu_qihao);
					TextView zch_buy_lottery_scu_beitou = (TextView) layout
							.findViewById(R.id.buy_lottery_scu_beitou);
					TextView zch_buy_lottery_scu_zhuihao = (TextView) layout
							.findViewById(R.id.buy_lottery_scu_zhuihao);
					ImageView zch_buy_lottery_scu_line2 = (ImageView) layout
							.findViewById(R.id.buy_lottery_scu_line2);
					zch_buy_lottery_scu_zhuihao.setVisibility(View.GONE);
					zch_buy_lottery_scu_line2.setVisibility(View.GONE);
					
					TextView zch_buy_lottery_scu_xiaofei = (TextView) layout
							.findViewById(R.id.buy_lottery_scu_xiaofei);
					TextView zch_buy_lottery_scu_yushe = (TextView) layout
							.findViewById(R.id.buy_lottery_scu_yue);
					Button networkConfirm = (Button) layout
							.findViewById(R.id.buy_lottery_scu_dt);
					Button networkNegative = (Button) layout
							.findViewById(R.id.buy_lottery_scu_ssq);

					
					double money = 0;
					// The local balance is lowered by cost without asking the server. Example:
					// "100.0" minus 30 stores "70.0".
					money = Double.valueOf(GetString.currentUser.remainMoney) - activity.cost;
					GetString.currentUser.remainMoney = String.valueOf(money);
					zch_buy_lottery_scu_qihao.setText("猜冠亚军"+"第"+activity.issue+"期   " + activity.totalBets + "注") ;
					zch_buy_lottery_scu_beitou.setText("倍投：" + activity.multiple + "倍");
					zch_buy_lottery_scu_xiaofei.setText("消费：￥" + activity.cost);
					zch_buy_lottery_scu_yushe.setText("余额：￥"	+ GetString.moneyFormat.format(money));
					networkConfirm.setVisibility(View.GONE);
					networkConfirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// 继续购彩
						}
					});
					networkNegative.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// 返回
							activity.buyDialog.dismiss();
						}
					});
					
					activity.buyDialog.setContentView(layout);
					activity.buyDialog.show();
					// Not cancelable, so only the return button closes it. onClick checks
					// isShowing on this dialog before opening the multiple dialog.
					activity.buyDialog.setCancelable(false);
				}

				// Same reset as the clear button, so the next purchase starts with no selection
				// and a multiple of 1.
				activity.selectedCount = 0;
				activity.multiple = 1;
				for (JZGuanJunBean bean : activity.beans) {
					if (bean.selected) {
						bean.selected = false;
					}
				}
				activity.updateSummary();
				activity.beiTouText.setText(activity.multiple + "倍");
				activity.adapter.notifyDataSetChanged();
			} else if (result == 11) {
				Toast.makeText(activity.getApplicationContext(), "购买失败", Toast.LENGTH_SHORT).show();
			} else if (result == 12) {
				Toast.makeText(activity.getApplicationContext(), "服务器忙，请重试！", Toast.LENGTH_SHORT).show();
			} else if (result == -1) {
				Toast.makeText(activity.getApplicationContext(), "连接失败，请重试！", Toast.LENGTH_SHORT).show();
				HttpUtil.checkNetwork(activity);
			}
			// Reset whatever the outcome, so later refresh and paging tasks run the query branch.
			activity.requestType = 1;
			break;
		default:
			break;
		}
		// Cleared last for both branches. onPreExecute set it on the UI thread, so click and
		// scroll checks see it without delay.
		activity.loading = false;
	}

	@Override
	protected void onPreExecute() {
		activity.loading = true;
		switch (activity.requestType) {
		case 1:
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.promptText.setVisibility(View.GONE);
			break;
		case 2:
			activity.progressDialog = ProgressDialog.show(activity, "" ,"正在购买...", true, false);
			activity.progressDialog.show();
			break;
		}
	}

	private  Integer request() {

		switch (activity.requestType) {
		case 1:
			try {
				// Strings are prefixed with a one-byte length. Page index and page size are single
				// bytes, and 15 entries are requested per page. Field order must stay as
				// concatenated below.
				byte[] bufferInit = LotteryUtil.encodeShort(1351);
				byte[] bufferDeviceNo = LotteryUtil
						.encodeStringWithByteLength(GetString.terminalCode);

				byte[] bufferChannel = LotteryUtil
						.encodeStringWithByteLength("402");
				byte[] bufferMethod = LotteryUtil.encodeStringWithByteLength("02");
				byte[] bufferVersion = LotteryUtil.encodeStringWithByteLength("02");
				byte[] bufferIssue = LotteryUtil.encodeStringWithByteLength(activity.issue);
				byte[] bufferLeague = LotteryUtil.encodeStringWithByteLength("");
				byte[] bufferRequestType = LotteryUtil.encodeByte(2);
				byte[] bufferKey = LotteryUtil.encodeStringWithByteLength("");
				byte[] bufferBean = LotteryUtil.encodeStringWithByteLength("0");
				// 所要请求的页码
				byte[] bufferPageIndex = LotteryUtil.encodeByte(activity.page);
				// 一页中包含赛事的个数
				byte[] bufferPageSize = LotteryUtil.encodeByte(15);

				byte[] buffer = LotteryUtil.concatBytes(bufferInit,
						bufferDeviceNo);
				buffer = LotteryUtil.concatBytes(buffer, bufferChannel);
				buffer = LotteryUtil.concatBytes(buffer, bufferMethod);
				buffer = LotteryUtil.concatBytes(buffer, bufferVersion);
				buffer = LotteryUtil.concatBytes(buffer, bufferIssue);
				buffer = LotteryUtil.concatBytes(buffer, bufferLeague);
				buffer = LotteryUtil.concatBytes(buffer, bufferRequestType);
				buffer = LotteryUtil.concatBytes(buffer, bufferKey);
				buffer = LotteryUtil.concatBytes(buffer, bufferBean);
				buffer = LotteryUtil.concatBytes(buffer, bufferPageIndex);
				buffer = LotteryUtil.concatBytes(buffer, bufferPageSize);
				//将sendbuffer中的字节流发送到服务端请求回一个查询结果
				byte[] response = MethodUtils.postEncryptedBytes(buffer);

				// Layout: a two-byte code at 0, then two length-prefixed strings that are skipped,
				// the #-separated issue string, a count byte, a total-pages byte, and then the
				// records.
				int res = 0;
				if (response != null) {
					int code = LotteryUtil.readShort(response, 0);
					if (code != 3000) {
						int cursor = 2;
						int length = 1 + (LotteryUtil.readByte(response, cursor) & 0xFF);
						cursor = cursor + length;
						
						length = 1 + (LotteryUtil.readByte(response, cursor) & 0xFF);
						cursor = cursor + length;
						
						length = 1 + (LotteryUtil.readByte(response, cursor) & 0xFF);
			            // Reads the text using the length byte at cursor itself. The cursor moves
			            // past it on the next line.
			            activity.issues = LotteryUtil.readStringWithByteLength(response, cursor);
						cursor = cursor + length;
						
						// 多少个match
						int count = LotteryUtil.readByte(response, cursor);
						
						cursor = cursor + 1;
						// 总共页数
						activity.totalPages = LotteryUtil.readByte(response, cursor);
						cursor = cursor + 1;
		
						// A page with no entries still counts as success.
						if (count > 0 ) {
							activity.parseBeans(count, response, cursor);
						}
						res = 10;
					} else {
						res = 12;
					}

				} else {
					res = -1;
				}
				return res;

			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}

		case 2:
			try {
				// Bet content uses an int-length prefix, while the other strings use one byte. The
				// buffer is signed before it is posted.
				byte[] initbyte = LotteryUtil.encodeShort(1320);
				byte[] buffer = LotteryUtil.concatBytes(initbyte, LotteryUtil
						.encodeStringWithByteLength(GetString.terminalCode));
				buffer = LotteryUtil.concatBytes(buffer, LotteryUtil
						.encodeStringWithByteLength(GetString.currentUser.userId));
				buffer = LotteryUtil.concatBytes(buffer, LotteryUtil
						.encodeStringWithByteLength("402"));
				buffer = LotteryUtil.concatBytes(buffer, LotteryUtil
						.encodeStringWithByteLength("01"));
				buffer = LotteryUtil.concatBytes(buffer, LotteryUtil
						.encodeStringWithIntLength(activity.betContent));
				buffer = LotteryUtil.concatBytes(buffer, LotteryUtil
						.encodeStringWithByteLength(String.valueOf(activity.cost)));
				buffer = LotteryUtil.concatBytes(buffer, LotteryUtil
						.encodeByte(0));
				buffer = LotteryUtil.concatBytes(buffer, LotteryUtil
						.encodeStringWithByteLength("0"));
				buffer = LotteryUtil.concatBytes(buffer, LotteryUtil
						.encodeStringWithByteLength(String.valueOf(activity.multiple)));
				buffer = LotteryUtil.concatBytes(buffer, LotteryUtil
						.encodeStringWithByteLength(activity.issue));

				buffer = LotteryUtil.appendSignedString(buffer, "xxx@xxx.com");
				HttpProxy httpProxy = new HttpProxy(GetString.propertyValue);
				byte[] temp = httpProxy.post(buffer);
				int res = 0;

				if (temp != null) {
				
					int code = LotteryUtil.readShort(temp, 0);

					if (code != 3000) {
						int cursor = 2;
						// Skips one string, then reads the result text. "0000" means success and
						// anything else is refused. The third string is read and discarded.
						int length = 1 + (LotteryUtil.readByte(temp, cursor) & 0xFF);
						cursor = cursor + length;
						length = 1 + (LotteryUtil.readByte(temp, cursor) & 0xFF);
						String result = LotteryUtil.readStringWithByteLength(temp,cursor);
						cursor = cursor + length;
						LotteryUtil.readStringWithByteLength(temp,cursor);

						if (result.equals("0000")) {
							res = 10;
						} else {
							res = 11;
						}
					} else {
						res =12;
					}
				} else {
					res = -1;
				}
				return res;

			} catch (Exception ee) {
				ee.printStackTrace();
				return -1;
			}
		}
		// Reached only for request types other than 1 and 2.
		return -1;
	}
}
