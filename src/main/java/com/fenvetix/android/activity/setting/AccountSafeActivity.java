/*
 * Shows the account-security screen. initContent inflates the layout, binds the rows and hides
 * several of them. onAppResumed refreshes the masked login name and the no-password state from the
 * session's user info each time the screen comes back. Row taps go to onViewClick, which opens the
 * matching sub-screen, while the pay-password switch button has its own listener. realnameVerified
 * is read once in initContent and reused by every resume, so a change in the session's authFlag
 * shows only after the activity is rebuilt.
 */
package com.fenvetix.android.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.realname.RealnameActivity;
import com.fenvetix.android.activity.setting.accountsafe.PasswordManageActivity;
import com.fenvetix.android.activity.setting.accountsafe.SafeCheckActivity;
import com.fenvetix.android.activity.setting.passwordswitch.PasswordSwitchActivity;
import com.fenvetix.android.activity.setting.replaceuserphone.ReplaceUserPhoneInput01Activity;
import app.config2.AppManager;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.DialogController.ResultCallback;
import app.user.UserInfo;
import app.net.MtsRequestCallback;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.koalaui.component.LabelSwitch;
import com.fenvetix.koalaui.component.SingleLineTextView;
import com.fenvetix.koalaui.component.LabelSwitch.SwitchStatus;
import com.fenvetix.library.util.ToastUtil;

/**
 * 账户安全
 */
public class AccountSafeActivity extends BaseActivity implements
		View.OnClickListener {

	private SingleLineTextView realnameItem;// 实名认证
	private TextView realnameView;// 实名认证情况
	private SingleLineTextView passwordManagerItem;// 密码管理
	private SingleLineTextView noPasswordItem;// 免密
	private SingleLineTextView replacePhoneItem;// 更换手机号
	private SingleLineTextView safeCheckItem;// 安全检查
	private TextView loginNameView;// 登录账户
	Boolean realnameVerified;
	private String phoneNumber;
	private String nickname;// 用户昵称
	private final String TAG = "AccountSafeActivity";
	/**
	 * Both handlers are built while the activity is being constructed, with this activity passed
	 * in, before any view exists.
	 */
	MtsRequestCallback requestHandler = new AccountSafeListener(this, this);
	ResultCallback callback = new AccountSafeClickListener(this);

	// 免输入支付密码start
	private TextView wontInputPayPwdText;
	LabelSwitch wontInputPayPwdSwitch;

	@Override
	public final void initContent(Bundle paramBundle) {
		setContentView(R.layout.activity_setting_accountsafe);
		getToolbar().setTitle(R.string.accountsafe);
		realnameVerified = AppManager.getInstance().userSession.userInfo.authFlag;
		loginNameView = (TextView) findViewById(R.id.tv_accountsafe_loginname);
		safeCheckItem = (SingleLineTextView) findViewById(R.id.id_safecheck);
		// These hidden rows keep the click listeners attached below, so making one visible again
		// is enough for its case in onViewClick to run.
		safeCheckItem.setVisibility(View.GONE);
		realnameItem = (SingleLineTextView) findViewById(R.id.id_realname);
		realnameView = (TextView) findViewById(R.id.tv_realname);
		passwordManagerItem = (SingleLineTextView) findViewById(R.id.id_passwordmanager);
		wontInputPayPwdSwitch = (LabelSwitch) findViewById(R.id.wont_input_paypwd);
		wontInputPayPwdText = (TextView) findViewById(R.id.tv_wont_input_paypwd);
		noPasswordItem = (SingleLineTextView) findViewById(R.id.id_noPassword);
		noPasswordItem.setVisibility(View.GONE);
		replacePhoneItem = (SingleLineTextView) findViewById(R.id.id_replacephonenumber);
		replacePhoneItem.setVisibility(View.GONE);

		safeCheckItem.setOnClickListener(this);
		realnameItem.setOnClickListener(this);
		passwordManagerItem.setOnClickListener(this);
		// The listener goes on the switch's inner button, not on the LabelSwitch itself. It reads
		// payPwdSwitchListener, which field initialisation has already set before this lifecycle
		// call.
		wontInputPayPwdSwitch.switchButton.setOnClickListener(payPwdSwitchListener);
		noPasswordItem.setOnClickListener(this);
		replacePhoneItem.setOnClickListener(this);
	}


	@Override
	public final void onAppResumed() {
		UserInfo account = AppManager.getInstance().userSession.userInfo;
		phoneNumber = account.mobile;

		nickname = account.customerName;
		if (!StringUtil.isEmpty(phoneNumber)) {
			// Masks only a number of exactly 11 characters: 13812345678 becomes 138****5678; any
			// other length is shown unmasked.
			if (phoneNumber.length() == 11) {
				phoneNumber = phoneNumber.substring(0, 3) + "****"
						+ phoneNumber.substring(7, 11);
			}
			// The nickname is appended only when real-name verification was recorded and the
			// nickname is non-empty.
			if (realnameVerified && StringUtil.isNotEmpty(nickname)) {
				loginNameView.setText("当前账户：" + phoneNumber + " " + nickname);
			} else {
				loginNameView.setText("当前账户：" + phoneNumber);
			}
		} else {
			// An empty mobile number is treated as not logged in; the label then keeps whatever
			// text it had before.
			ToastUtil.show(this, "您尚未登录，请重新登录",
					Toast.LENGTH_SHORT);
		}

		// noPwdFlag drives both this row's right-hand text and the switch below, so the two agree
		// after every resume.
		if (account.noPwdFlag) {
			noPasswordItem.setRightText(R.string.pw_is_on);
		} else {
			noPasswordItem.setRightText(R.string.pw_is_off);
		}

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The real-name row and its status text are hidden again on every resume, so their click
		// case does not run while this holds.
		realnameItem.setVisibility(View.GONE);
		realnameView.setVisibility(View.GONE);
		//设置开关的状态
		updatePayPwdSwitch(account.noPwdFlag);


	}

	// 免输入支付密码start
	private void updatePayPwdSwitch(boolean paramBoolean) {
		// Switch position and caption are set together from one flag so they cannot disagree.
		if (paramBoolean) {
			wontInputPayPwdSwitch.setSwitchStatus(SwitchStatus.ON);
			wontInputPayPwdText.setText(R.string.accountsafe_wont_input_paypwd_on);
		} else {
			wontInputPayPwdSwitch.setSwitchStatus(SwitchStatus.OFF);
			wontInputPayPwdText.setText(R.string.accountsafe_wont_input_paypwd_off);
		}
	}

	private View.OnClickListener payPwdSwitchListener = new PayPwdSwitchListener(this);

	// 免输入支付密码end

	@Override
	public void onViewClick(View paramView) {
		// The base handler runs first; ids with no case here fall through to default and do
		// nothing.
		super.onViewClick(paramView);
		switch (paramView.getId()) {
		case R.id.id_safecheck:
			startActivity(new Intent(this, SafeCheckActivity.class));
			break;
		case R.id.id_realname:
			startActivity(new Intent(this, RealnameActivity.class));
			break;
		case R.id.id_passwordmanager:
			startActivity(new Intent(this, PasswordManageActivity.class));
			break;
		case R.id.id_noPassword:
			startActivity(new Intent(this, PasswordSwitchActivity.class));
			break;
		case R.id.id_replacephonenumber:
			startActivity(new Intent(this,ReplaceUserPhoneInput01Activity.class));
			break;
		default:
			break;
		}
	}

}// end class
