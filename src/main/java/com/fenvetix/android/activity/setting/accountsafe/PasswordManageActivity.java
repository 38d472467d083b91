/*
 * Shows the password-management menu and decides which pay-password entries appear. initContent
 * binds each row and makes this activity its click listener. onAppResumed re-reads
 * trsPasswordFlag, questionFlag and gesturePwd from the session's user info on every resume, so
 * returning from a set or change screen shows the updated choice. onClick maps each row id to the
 * next screen or, for recovering the pay password, to PayPwdHelper.
 */
package com.fenvetix.android.activity.setting.accountsafe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvetix.android.R;
import app.paypwd.PayPwdHelper;
import com.fenvetix.android.activity.paypwd.PayPwdChangeActivity;
import com.fenvetix.android.activity.paypwd.PayPwdSetActivity;
import com.fenvetix.android.activity.paypwd.PayPwdSetQuestionActivity;
import com.fenvetix.android.activity.setting.accountsafe.gesturepassword.OpenGesturePasswordActivity;
import com.fenvetix.android.activity.setting.accountsafe.managepassword.InputCurrentPWActivity;
import app.config2.AppManager;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.koalaui.component.SingleLineTextView;

/**
 * 密码管理
 */
public class PasswordManageActivity extends BaseActivity implements View.OnClickListener {

	private SingleLineTextView changeLoginPwdItem;// 修改登录密码
	private SingleLineTextView setPayPwdItem;// 设置支付密码
	private SingleLineTextView changePayPwdItem;// 修改支付密码
	private SingleLineTextView findPayPwdItem;// 查找支付密码
	private SingleLineTextView setPayPwdProblemItem;// 设置支付密码问题
	private SingleLineTextView changeGesturePwdItem;// 修改手势密码
	/**
	 * The three containers are shown or hidden as wholes in onAppResumed, while the items inside
	 * them carry the click listeners.
	 */
	private View setPayPwdProblemContainer;// 设置支付密码问题
	private View setPayPwdContainer;// 设置支付密码
	private View modifyPayPwdContainer;// 修改，找回支付密码

	@Override
	public final void initContent(Bundle paramBundle) {
		setContentView(R.layout.activity_setting_accountsafe_manage_pwd);
		getToolbar().setTitle(R.string.accountsafe_managepwd);

		changeLoginPwdItem = (SingleLineTextView) findViewById(R.id.id_managepwd_change_loginpwd);
		changeLoginPwdItem
				.setOnClickListener(this);

		setPayPwdContainer = findViewById(R.id.container_set_pay_pwd);
		setPayPwdItem = (SingleLineTextView) findViewById(R.id.id_managepwd_set_pay_pwd);
		setPayPwdItem.setOnClickListener(this);

		modifyPayPwdContainer = findViewById(R.id.container_modify_pay_pwd);
		changePayPwdItem = (SingleLineTextView) findViewById(R.id.id_managepwd_change_pay_pwd);
		changePayPwdItem.setOnClickListener(this);

		findPayPwdItem = (SingleLineTextView) findViewById(R.id.id_managepwd_find_pay_pwd);
		findPayPwdItem.setOnClickListener(this);

		setPayPwdProblemContainer = findViewById(R.id.container_set_pay_pwd_problem);
		setPayPwdProblemItem = (SingleLineTextView) findViewById(R.id.id_managepwd_set_pay_pwd_problem);
		setPayPwdProblemItem.setOnClickListener(this);

		changeGesturePwdItem = (SingleLineTextView) findViewById(R.id.id_managepwd_change_gesturepwd);
		changeGesturePwdItem.setOnClickListener(this);
	}

	@Override
	public final void onAppResumed() {
		// Exactly one of the set and modify containers is visible: when a pay password exists,
		// change and find are shown; otherwise only set is shown.
		boolean setPayPwd = AppManager.getInstance().userSession.userInfo.trsPasswordFlag;
		// The security-question entry is offered only when a pay password exists and no question
		// is recorded. Without a pay password it stays hidden even if questionFlag is false.
		boolean payPwdQuestion = AppManager.getInstance().userSession.userInfo.questionFlag;

		// 判断支付密码是设置还是修改
		if (setPayPwd) {
			setPayPwdContainer.setVisibility(View.GONE);
			modifyPayPwdContainer.setVisibility(View.VISIBLE);
		} else {
			setPayPwdContainer.setVisibility(View.VISIBLE);
			modifyPayPwdContainer.setVisibility(View.GONE);
		}

		// 判断支付密码问题是否设置
		if (setPayPwd && !payPwdQuestion) {
			setPayPwdProblemContainer.setVisibility(View.VISIBLE);
		} else {
			setPayPwdProblemContainer.setVisibility(View.GONE);
		}

		// 判断手势密码是否设置
		if (StringUtil.isNotEmpty(AppManager.getInstance().userSession
				.userInfo.gesturePwd)) {
			// A non-empty stored gesture password shows the on text; a null or empty one shows the
			// off text.
			changeGesturePwdItem.setRightText(R.string.pw_is_on);
		} else {
			changeGesturePwdItem.setRightText(R.string.pw_is_off);
		}


	}

	@Override
	public void onClick(View paramView) {
		// This class overrides onClick, not onViewClick as the other screens here do, and calls
		// the base version before dispatching.
		super.onClick(paramView);
		switch (paramView.getId()) {
		case R.id.id_managepwd_change_loginpwd:
			startActivity(new Intent(this, InputCurrentPWActivity.class));
			break;
		case R.id.id_managepwd_set_pay_pwd:
			startActivity(new Intent(this, PayPwdSetActivity.class));
			break;
		case R.id.id_managepwd_change_pay_pwd:
			startActivity(new Intent(this, PayPwdChangeActivity.class));
			break;
		case R.id.id_managepwd_find_pay_pwd:
			// Recovery is started through PayPwdHelper with this activity rather than by an
			// explicit intent.
			PayPwdHelper.startFindPayPwd(this);
			break;
		case R.id.id_managepwd_set_pay_pwd_problem:
			startActivity(new Intent(this, PayPwdSetQuestionActivity.class));
			break;
		case R.id.id_managepwd_change_gesturepwd:
			startActivity(new Intent(this, OpenGesturePasswordActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are passed straight to the base class; none are handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}
}// end class
