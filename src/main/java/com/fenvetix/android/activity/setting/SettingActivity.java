/*
 * Builds the settings menu. initContent binds the rows, makes this activity their click listener
 * and fills a masked login name from the session's user info. onViewClick routes each tap to a
 * sub-screen, a logout or a server query. The activity field is set to this in initContent, and
 * querySettings and the click handlers pass it on, so they depend on initContent having run first.
 */
package com.fenvetix.android.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvetix.android.R;
import app.account.AccountUtils;
import com.fenvetix.android.activity.setting.devicemanager.DeviceManagerActivity;
import com.fenvetix.android.activity.setting.userinfo.SettingMoreActivity;
import com.fenvetix.android.activity.setting.userinfo.UserInfoActivity;
import app.config2.AppManager;
import com.fenvetix.android.app.BaseActivity;
import app.user.UserInfo;
import com.fenvetix.android.request.settings.query.SettingsQueryRequest;
import app.http.RequestParams;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.koalaui.component.SingleLineTextView;
import app.http.HttpClient;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private SingleLineTextView userSetupItem;
	private SingleLineTextView devicemanagerItem;// 设备管理
	private SingleLineTextView accountsafeItem;// 账户安全
	private SingleLineTextView moreItem;
	private SingleLineTextView applyUpgradeItem;// 申请服务升级
	private Button loginoutButton;
	private TextView loginNameView;
	private String phoneNumber;
	private String nickname;// 用户昵称
	Boolean realnameVerified;
	String tempNickname = "";
	String tempPhone = "";
	String tempName = "";
	SettingActivity activity;

	void querySettings() {
		SettingsQueryRequest.create()
				.setListener(new SettingsQueryListener(this, activity))
				.execute();
	}

	@Override
	public final void initContent(Bundle paramBundle) {
		setContentView(R.layout.fragment_shezhi);
		activity = this;
		accountsafeItem = ((SingleLineTextView) findViewById(R.id.id_accountsafe));
		devicemanagerItem = ((SingleLineTextView) findViewById(R.id.id_devicemanager));
		userSetupItem = ((SingleLineTextView) findViewById(R.id.id_userSetup));
		applyUpgradeItem = ((SingleLineTextView) findViewById(R.id.id_Apply_Service_Upgrade));
		moreItem = ((SingleLineTextView) findViewById(R.id.id_more));
		loginoutButton = ((Button) findViewById(R.id.plat_logout_button));
		loginNameView = (TextView) findViewById(R.id.tv_now_login_name);

		accountsafeItem.setOnClickListener(this);
		devicemanagerItem.setOnClickListener(this);
		userSetupItem.setOnClickListener(this);
		applyUpgradeItem.setOnClickListener(this);
		moreItem.setOnClickListener(this);
		loginoutButton.setOnClickListener(this);
		
		getToolbar().setTitle(R.string.settings);
		// The user-setup row is hidden, so its case in onViewClick does not fire while it stays
		// that way.
		userSetupItem.setVisibility(View.GONE);
		// Stays null when the session has no user info; the branch below that unboxes it runs only
		// when userInfo is present.
		realnameVerified = AppManager.getInstance().userSession.userInfo != null
				? AppManager.getInstance().userSession.userInfo.authFlag : null;
		UserInfo user = AppManager.getInstance().userSession.userInfo;
		if (user != null) {
			phoneNumber = user.mobile;
			nickname = user.customerName;
			if (StringUtil.isNotEmpty(phoneNumber) && phoneNumber.length() == 11) {
				// This mask keeps four leading and three trailing digits: 13812345678 becomes
				// 1381****678.
				phoneNumber = phoneNumber.substring(0, 4) + "****"
						+ phoneNumber.substring(8, 11);
				if (realnameVerified && StringUtil.isNotEmpty(nickname)) {
					loginNameView.setText("当前账户：" + phoneNumber + " " + nickname);
				} else {
					loginNameView.setText("当前账户：" + phoneNumber);
				}
			} else {
				// A missing number, or one that is not 11 characters long, clears the label
				// instead of showing it.
				loginNameView.setText("");
			}
		}

		// The label is filled above and then hidden, along with the upgrade row, so the upgrade
		// case in onViewClick is not reached while the row stays hidden.
		loginNameView.setVisibility(View.GONE);
		applyUpgradeItem.setVisibility(View.GONE);
	}//initView

	@Override
	public void onViewClick(View paramView) {
		super.onViewClick(paramView);
		switch (paramView.getId()) {
		case R.id.plat_logout_button:
			// Logout is given this activity and a null second argument.
			AccountUtils.logout(activity, null);
			break;
		case R.id.id_devicemanager:
			startActivity(new Intent(activity, DeviceManagerActivity.class));
			break;
		case R.id.id_accountsafe:
			startActivity(new Intent(activity, AccountSafeActivity.class));
			break;
		case R.id.id_userSetup:
			startActivity(new Intent(activity, UserInfoActivity.class));
			break;
		case R.id.id_more:
			startActivity(new Intent(activity, SettingMoreActivity.class));
			break;
		case R.id.id_Apply_Service_Upgrade:
			// The upgrade query sends this path with an empty parameter set;
			// ServiceUpgradeQueryListener handles the response.
			String paramString = "setting/securityLevelUpQuery.do";
			RequestParams params = new RequestParams();
			HttpClient task = HttpClient
					.create(paramString).setParams(params)
					.setCallback(new ServiceUpgradeQueryListener(this, activity));
			task.execute();
			break;
		default:
			break;
		}
	}// onViewClick
}// end class
