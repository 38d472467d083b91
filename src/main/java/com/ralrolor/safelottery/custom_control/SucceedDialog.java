package com.ralrolor.safelottery.custom_control;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.asynctask.OnDialogClickListener;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.LotteryId;
import com.ralrolor.safelottery.util.NumberUtil;

/**
 * 购彩成功弹出框: lottery, issue, bets, multiple, cost, pursue and the balance left after paying.
 */
public class SucceedDialog extends Dialog {

	public OnDialogClickListener listener;

	private final String lotteryId;
	private final String issue;
	private final int betCount;
	private final int multiple;
	private final double cost;
	private final String pursueText;
	private final String confirmText;

	public SucceedDialog(Context context, String lotteryId, String issue, int betCount, int multiple,
			double cost, String pursueText, String confirmText) {
		super(context, R.style.dialog);
		this.lotteryId = lotteryId;
		this.issue = issue;
		this.betCount = betCount;
		this.multiple = multiple;
		this.cost = cost;
		this.pursueText = pursueText;
		this.confirmText = confirmText;
	}

	@Override
	public void show() {
		View layout = LayoutInflater.from(getContext()).inflate(R.layout.zch_buy_lottery_scu_dialog, null);
		((TextView) layout.findViewById(R.id.buy_lottery_scu_qihao)).setText(LotteryId.getLotteryName(lotteryId)
				+ "第" + issue + "期   " + betCount + "注");
		((TextView) layout.findViewById(R.id.buy_lottery_scu_beitou)).setText("倍投：" + multiple + "倍");
		((TextView) layout.findViewById(R.id.buy_lottery_scu_xiaofei)).setText("消费：￥" + GetString.moneyFormat.format(cost));
		double balance = GetString.currentUser == null ? 0 : NumberUtil.parseNumber(GetString.currentUser.remainMoney) - cost;
		((TextView) layout.findViewById(R.id.buy_lottery_scu_yue)).setText("余额：￥" + GetString.moneyFormat.format(balance));
		((TextView) layout.findViewById(R.id.buy_lottery_scu_zhuihao)).setText("追号：" + pursueText);
		Button confirmButton = (Button) layout.findViewById(R.id.buy_lottery_scu_dt);
		Button cancelButton = (Button) layout.findViewById(R.id.buy_lottery_scu_ssq);
		confirmButton.setText(confirmText);
		cancelButton.setVisibility(View.GONE);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onConfirm();
				} else {
					dismiss();
				}
			}
		});
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(android.content.DialogInterface dialog) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		setContentView(layout);
		super.show();
	}
}
