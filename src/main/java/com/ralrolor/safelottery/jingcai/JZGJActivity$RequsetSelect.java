package com.ralrolor.safelottery.jingcai;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.bean.JZGuanJunBean;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.HttpProxy;
import com.ralrolor.safelottery.util.HttpUtil;
import com.ralrolor.safelottery.util.LotteryUtil;
import com.ralrolor.safelottery.util.TimeUtils;

/*
 * 进行投注，线程
 */
 class JZGJActivity$RequsetSelect extends AsyncTask {
	private ProgressDialog progressDialog;// 创建一个ProgressDialog
	final JZGJActivity activity;

	JZGJActivity$RequsetSelect(JZGJActivity activity) {
		this.activity = activity;
	}

	 /**
	  * Purchase is non-cancellable. Nulling resultCode makes any failed or busy reply show as a
	  * failure.
	  */
	 protected void onPreExecute() {
		 activity.dataLoaded = false;
		 activity.resultCode = null;
		progressDialog = ProgressDialog.show(activity, "",
				"正在购买...", true, false);
		progressDialog.show();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestPurchase();
	}

	protected void onPostExecute(Object result) {
		activity.dataLoaded = true;
		progressDialog.dismiss();
		// Only "0000" counts as success.
		if ("0000".equals(activity.resultCode)) {
			GetString.confirmed = true;
			LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View keyView = inflate.inflate(R.layout.zch_jl_buyscu_dialog,
					null);
			TextView buyNumberTextView = (TextView) keyView
					.findViewById(R.id.buy_lottery_scu_qihao);
			TextView moneyTextView = (TextView) keyView
					.findViewById(R.id.buy_lottery_scu_yue);
			TextView multipleTextView = (TextView) keyView
					.findViewById(R.id.buy_lottery_scu_beitou);
			TextView costTextView = (TextView) keyView
					.findViewById(R.id.buy_lottery_scu_xiaofei);
			Button buyButton = (Button) keyView
					.findViewById(R.id.buy_lottery_scu_dt);
			Button okButton = (Button) keyView
					.findViewById(R.id.buy_lottery_scu_ssq);
			buyNumberTextView.setText("竞足猜冠军" + activity.selectedMatches + "注");
			multipleTextView.setText("倍投：" + activity.multiple + "倍");
			costTextView.setText("消费：￥"
					+ (activity.selectedMatches * 2 * activity.multiple) + "元");
			// The balance is deducted locally by the cost. For example, 100 - 30 = 70 is stored
			// back as a string.
			double d = Double.valueOf(GetString.currentUser.remainMoney);
			double d1 = Double.valueOf(activity.selectedMatches * activity.multiple * 2);
			GetString.currentUser.remainMoney = "" + (d - d1);
			moneyTextView.setText("余额：￥"
					+ GetString.moneyFormat.format(d - d1));
			buyButton.setVisibility(View.GONE);
			buyButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
			// OK is the only way out, because the dialog is not cancelable. It clears selections
			// and resets the counts and the multiple.
			okButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					activity.successDialog.dismiss();
					for (int i = 0; i < activity.matchList.size(); i++)
						((JZGuanJunBean) activity.matchList.get(i)).selected = false;
					activity.gameAdapter.notifyDataSetChanged();
					activity.refreshCounts();
				}
			});
			activity.successDialog = new Dialog(activity, R.style.dialog);
			activity.successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			activity.successDialog.setContentView(keyView);
			activity.successDialog.show();
			activity.successDialog.setCancelable(false);
		} else {
			Toast.makeText(activity, "购买失败", 0).show();
		}
	}
	/**
	 * Field order is positional, as in the list request. The selection string is the only field
	 * sent with encodeStringWithIntLength.
	 */
	private Integer requestPurchase() {
		try {
			byte[] bytes1 = LotteryUtil.encodeShort(1320);
			byte[] bytes2 = LotteryUtil.encodeStringWithByteLength(GetString.terminalCode);
			byte[] bytes3 = LotteryUtil.encodeStringWithByteLength(GetString.currentUser.userId);
			byte[] bytes4 = LotteryUtil.encodeStringWithByteLength("401");
			byte[] bytes5 = LotteryUtil.encodeStringWithByteLength("01");
			byte[] bytes6 = LotteryUtil.encodeStringWithIntLength(activity.selectedCodes); // 发送注码
			// Must match the displayed price: selections × 2 × multiple.
			byte[] bytes7 = LotteryUtil.encodeStringWithByteLength(""+(activity.selectedMatches * 2 * activity.multiple)); // 总金额
			byte[] bytes8 = LotteryUtil.encodeByte(0);
			byte[] bytes9 = LotteryUtil.encodeStringWithByteLength("0"); 
			byte[] bytes10 = LotteryUtil.encodeStringWithByteLength(""+activity.multiple);
			// selectedIssueIndex stays 0 until the user changes the spinner.
			byte[] bytes11 = LotteryUtil.encodeStringWithByteLength((String) activity.issueList.get(activity.selectedIssueIndex)); 
			activity.requestBytes = LotteryUtil.concatBytes(bytes1, bytes2);
			activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes3);
			activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes4);
			activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes5);
			activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes6);
			activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes7);
			activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes8);
			activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes9);
			activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes10);
			activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes11);
			activity.requestBytes = LotteryUtil.appendSignedString(activity.requestBytes,	"xxx@xxx.com");
			activity.responseBytes = (new HttpProxy(GetString.propertyValue))
					.post(activity.requestBytes);
			if (activity.responseBytes != null) {
				if (LotteryUtil.readShort(activity.responseBytes, 0) != 3000) {
					int bytenumber = 2;
					int tStartLength = LotteryUtil.readByte(
							activity.responseBytes, bytenumber) & 0xFF;
					String dateTime = LotteryUtil.readStringWithByteLength(
							activity.responseBytes, bytenumber);
					bytenumber += tStartLength + 1;
					TimeUtils.formatDateTimeSeconds(Long
									.parseLong(dateTime));
					int tStartLength2 = LotteryUtil.readByte(
							activity.responseBytes, bytenumber) & 0xFF;
					// The result code is the second field, after the time. The third field is read
					// but not used.
					activity.resultCode = LotteryUtil.readStringWithByteLength(
							activity.responseBytes, bytenumber);
					bytenumber += tStartLength2 + 1;
					LotteryUtil.readStringWithByteLength(
							activity.responseBytes, bytenumber);
				} else {
					// Toast 只能在主线程显示
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity.getApplicationContext(),
									"服务器忙，请重试！", 0).show();
						}
					});
					return Integer.valueOf(-1);
				}
			} else {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity.getApplicationContext(),
								"连接失败，请重试！", 0).show();
					}
				});
				HttpUtil.checkNetwork(activity);
				return Integer.valueOf(-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return Integer.valueOf(-1);
		}
		return Integer.valueOf(0);
	}
}
