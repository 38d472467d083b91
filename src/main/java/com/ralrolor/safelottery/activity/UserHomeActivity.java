/*
 * Account home screen: it shows the cached user's balance and sends every tap on its buttons and
 * rows to one UserHomeClickListener. UserTask refreshes the balance by replacing
 * GetString.currentUser and then calling updateRemainMoney. That refresh runs after a manual
 * refresh, after a successful recharge result, and on resume when the static confirmed flag is
 * set. The listener toggles a hidden call panel, and any key press closes it.
 */
package com.ralrolor.safelottery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.bean.UserBean;
import com.ralrolor.safelottery.util.GetString;

public class UserHomeActivity extends BaseActivity {

	private Button backButton, tellOkButton, tellCancelButton;
	Button refreshButton;
	LinearLayout tellLayout;
	private TextView remainMoneyText;
	private View chargeView, buyRecordView, zhuihaoView, zchTellView;
	ProgressBar refreshProgressBar;
	private OnClickListener clickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zch_user_home);

		clickListener = new UserHomeClickListener(this);
		refreshProgressBar = (ProgressBar) findViewById(R.id.lotter_refresh_progressbar);
		backButton = (Button) findViewById(R.id.top_back_btn);
		remainMoneyText = (TextView) findViewById(R.id.user_home_remain_money);
		refreshButton = (Button) findViewById(R.id.lotter_refresh_btn);
		chargeView = findViewById(R.id.user_home_charge);
		buyRecordView = findViewById(R.id.user_home_query_buy_record);
		zhuihaoView = findViewById(R.id.user_home_zhuihao);
		zchTellView = findViewById(R.id.user_home_zch_tell);

		backButton.setOnClickListener(clickListener);
		chargeView.setOnClickListener(clickListener);
		buyRecordView.setOnClickListener(clickListener);
		zhuihaoView.setOnClickListener(clickListener);
		refreshButton.setOnClickListener(clickListener);
		zchTellView.setOnClickListener(clickListener);

		tellLayout = (LinearLayout) findViewById(R.id.aboat_tell_layout);
		tellOkButton = (Button) findViewById(R.id.aboat_tell_ok);
		tellCancelButton = (Button) findViewById(R.id.aboat_tell_cancel);
		tellOkButton.setOnClickListener(clickListener);
		tellCancelButton.setOnClickListener(clickListener);

		updateRemainMoney();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each static flag is cleared after use, so its action runs once each time the flag is
		// set. Confirmed fetches fresh account data from the server, while verified only redraws
		// the balance already held in memory.
		if (GetString.confirmed) {
			new UserTask(this).execute((Void) null);
			GetString.confirmed = false;
		}

		if (GetString.verified) {
			updateRemainMoney();
			GetString.verified = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// While the call panel is shown, any key hides it and is consumed
		// instead of reaching the base class.
		if (tellLayout.getVisibility() == View.VISIBLE) {
			tellLayout.setVisibility(View.GONE);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Does nothing while no user is logged in, so the text keeps whatever it showed before.
	 */
	final void updateRemainMoney() {
		if (GetString.currentUser != null) {
			UserBean user = GetString.currentUser;
			remainMoneyText.setText("￥ " + user.remainMoney);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one the listener uses when it launches the recharge screen, and
		// only a successful result from that screen triggers a refresh.
		if (resultCode == RESULT_OK && requestCode == 1) {
			new UserTask(this).execute((Void) null);
		}
	}
}
