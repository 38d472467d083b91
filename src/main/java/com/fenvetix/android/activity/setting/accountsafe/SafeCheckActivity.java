/*
 * Runs a security check for the signed-in user and shows the result as a score. onAppResumed reads
 * the mobile number and whether a gesture password exists. When the network is up and no avatar
 * upload is pending, it sends setting/securityCheck.do with GestureFlag through querySafeCheck,
 * and SafeCheckListener handles the reply. showCheckResult and setScore turn a score into the
 * ring, the caption and its colour, and showNetworkError puts the screen into a retry state whose
 * score text re-runs onAppResumed when tapped. Taps on the item rows either warn that the item is
 * already set or start the step that sets it.
 */
package com.fenvetix.android.activity.setting.accountsafe;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.realname.RealnameActivity;
import app.avatar.AvatarPicker;
import app.config2.AppManager;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.DialogController;
import app.bill.util.AppUtils;
import com.fenvetix.android.request.settings.accountsafe.AccountSafeInfoBean;
import app.http.RequestParams;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.koalaui.component.SingleLineTextView;
import com.fenvetix.koalaui.roundprogressbar.RoundProgressBar;
import com.fenvetix.platform.common.NetworkUtil;
import com.fenvetix.library.util.ToastUtil;
import app.http.HttpClient;

/**
 * 安全检查
 */
public class SafeCheckActivity extends BaseActivity {

	private ConnectivityManager connectivityManager;// 网络状态管理者

	SingleLineTextView headsetItem;// 头像
	SingleLineTextView phoneDeviceManagerItem;// 手机设备管理
	SingleLineTextView realnameItem;// 实名认证
	SingleLineTextView gesturePasswordItem;// 手势密码
	TextView checkStateText;// 当前安全检查状态
	RoundProgressBar scoreProgressBar;// 圆形进度条
	TextView scoreText;// 得分
	TextView percentText;// 百分号
	ImageView fullScoreImage;// 满分显示图片
	/**
	 * Read once while the activity is constructed, so it reflects authFlag at that moment, not at
	 * later resumes.
	 */
	Boolean realnameSet = AppManager.getInstance().userSession.userInfo.authFlag;
	private AvatarPicker avatarManager;
	Boolean gestureSet;
	Boolean headsetSet = false;
	String phoneNumber;
	private String gestureFlag;
	/**
	 * Set when the avatar picker is opened; while it is true, onAppResumed skips the security
	 * query.
	 */
	boolean uploadingHeadset = false;
	AccountSafeInfoBean safeInfo;
	Handler handler;
	AvatarPicker photoHelper;

	// 根据安全得分显示检查结果，无网络时只显示手机号
	void showCheckResult(int score) {
		// Only 25, 50, 75 and 100 change the display; any other score leaves it as it was. When
		// offline, the caption shows the unmasked mobile number instead.
		if (NetworkUtil.isNetworkAvailable(context)) {
			switch (score) {
			case 25:
				setScore(25);
				scoreText.setText("分");
				percentText.setVisibility(View.VISIBLE);
				checkStateText.setText("账户安全防护较弱,请尽快提升安全等级");
				checkStateText.setTextColor(getResources().getColor(R.color.color_orange_f69e13));
				break;
			case 50:
				setScore(50);
				scoreText.setText("分");
				percentText.setVisibility(View.VISIBLE);
				checkStateText.setText("账户安全防护较弱,请尽快提升安全等级");
				checkStateText.setTextColor(getResources().getColor(R.color.color_orange_f69e13));
				break;
			case 75:
				setScore(75);
				scoreText.setText("分");
				percentText.setVisibility(View.VISIBLE);
				checkStateText.setText("成绩不错,请继续提升安全等级");
				checkStateText.setTextColor(getResources().getColor(R.color.color_orange_f69e13));
				break;
			case 100:
				// At full score the ring and number are hidden and the full-score image takes
				// their place.
				scoreProgressBar.setVisibility(View.INVISIBLE);
				scoreText.setVisibility(View.INVISIBLE);
				percentText.setVisibility(View.INVISIBLE);
				fullScoreImage.setVisibility(View.VISIBLE);
				checkStateText.setText("账户非常安全，请继续保持哦");
				checkStateText.setTextColor(getResources().getColor(R.color.color_green_62c904));
				break;
			default:
				break;
			}
		} else {
			checkStateText.setText(phoneNumber);
		}
	}

	void verifyPassword(String password) {
		// VerifyPasswordListener handles the outcome of the password check.
		AppUtils.checkPasswordRequest(password)
				.setCallback(new VerifyPasswordListener(this, this))
				.execute();
	}

	@Override
	public final void initContent(Bundle paramBundle) {
		setContentView(R.layout.activity_setting_accountsafe_safecheck);
		getToolbar().setTitle(R.string.safecheck);

		connectivityManager = (ConnectivityManager) getSystemService("connectivity");


		checkStateText = (TextView) findViewById(R.id.tv_check_state);
		scoreText = (TextView) findViewById(R.id.text_fen);
		percentText = (TextView) findViewById(R.id.persent);
		scoreProgressBar = (RoundProgressBar) findViewById(R.id.round_progressbar);
		scoreProgressBar
				.setmPaintColor(getResources().getColor(R.color.color_orange_f69e13));
		scoreProgressBar
				.setBackgroudColor(getResources().getColor(R.color.color_gray_d3e0e3));
		fullScoreImage = (ImageView) findViewById(R.id.image100fen);

		realnameItem = (SingleLineTextView) findViewById(R.id.id_realname);
		gesturePasswordItem = (SingleLineTextView) findViewById(R.id.id_gesturepassword);
		headsetItem = (SingleLineTextView) findViewById(R.id.id_headset);
		phoneDeviceManagerItem = (SingleLineTextView) findViewById(R.id.id_phonedevicemanager);
		
		avatarManager = new AvatarPicker();
		// Only avatarManager gets an upload listener; it is the picker opened from the avatar row
		// and the one given each activity result.
		avatarManager.addListener(new AvatarUploadListener(this));
		photoHelper = new AvatarPicker();

		// The score text is clickable because showNetworkError turns it into a retry button.
		scoreText.setOnClickListener(this);
		realnameItem.setOnClickListener(this);
		gesturePasswordItem.setOnClickListener(this);
		headsetItem.setOnClickListener(this);
		phoneDeviceManagerItem.setOnClickListener(this);
	}

	@Override
	public final void onAppResumed() {
		phoneNumber = AppManager.getInstance().userSession
				.userInfo.mobile;

		gestureSet = StringUtil.isNotEmpty(AppManager.getInstance().userSession
				.userInfo.gesturePwd);
		if (gestureSet != null) {
			// The flag is sent as the text 1 or 0 in the GestureFlag parameter of the check
			// request.
			gestureFlag = (gestureSet.booleanValue() ? "1" : "0");
		}
		// A new Handler replaces the previous one on every resume.
		handler = new Handler();

		if (NetworkUtil.isNetworkAvailable(context)) {
			if (!uploadingHeadset) {
				querySafeCheck();
			}
		} else {
			showNetworkError();
		}

		// The ring's running flag is cleared on each resume, after the query has been started.
		scoreProgressBar.running = false;

	}

	
	final void showNetworkError() {
		// 99 is passed to setScore for the ring, and the percent sign is removed because the score
		// text now carries the retry prompt.
		setScore(99);
		percentText.setVisibility(View.GONE);
		scoreText.setText("点击再测一次");
		checkStateText.setText(phoneNumber);
		ToastUtil.show(getApplicationContext(),
				"网络无法连接，请检查", Toast.LENGTH_SHORT);
	}
	
	@Override
	public void onViewClick(View paramView) {
		super.onViewClick(paramView);
		switch (paramView.getId()) {
		case R.id.id_realname:// 实名认证
			if (NetworkUtil.isNetworkAvailable(context)) {

				if (realnameSet) {
					ToastUtil.show(getApplicationContext(),
							"您已设置过实名认证", Toast.LENGTH_SHORT);
				} else {
					startActivity(new Intent(this, RealnameActivity.class));
				}

			} else {
				ToastUtil.show(getApplicationContext(),
						"网络无法连接", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.text_fen:// 重新检测安全检查
			if (NetworkUtil.isNetworkAvailable(context)) {
				// Retrying reuses the whole resume path, so the gesture flag and mobile number are
				// read again before the new query.
				onAppResumed();
			} else {
				showNetworkError();
			}
			break;

		case R.id.id_gesturepassword:// 手势密码
			if (NetworkUtil.isNetworkAvailable(context)) {
				if (gestureSet) {
					ToastUtil.show(getApplicationContext(),
							"您已设置过手势密码", Toast.LENGTH_SHORT);

				} else {
					String phoneNumString = AppManager.getInstance().userSession
							.userInfo.mobile;
					// The mobile number is split 3-4-4 with dashes (13812345678 gives
					// 138-1234-5678) and put into the prompt string.
					String hideNumString = phoneNumString
							.substring(0, 3)
							+ "-"
							+ phoneNumString.substring(3, 7)
							+ "-"
							+ phoneNumString.substring(7, 11);
					String prompt = String.format(
							getString(R.string.managepwd_current_user_text),
							hideNumString);
					DialogController.getInstance().showInputDialog(this,
							prompt, "", "示例应用密码", "", 6, 20, true, true,
							new PasswordDialogListener(this));
				}

			} else {
				ToastUtil.show(getApplicationContext(),
						"网络无法连接", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.id_headset:// 头像设置
			if (NetworkUtil.isNetworkAvailable(context)) {
				if (headsetSet) {
					ToastUtil.show(getApplicationContext(), "您已设置过头像", Toast.LENGTH_SHORT);
				} else {
					// Set before the picker opens, so the resume that follows the return from it
					// does not start a new security query.
					uploadingHeadset = true;
					avatarManager.showPicker(this, R.id.id_root_layout);
				}
			} else {
				ToastUtil.show(getApplicationContext(), "网络无法连接",
						Toast.LENGTH_SHORT);
			}
			break;

		default:
			break;
		}
	}// onViewClick

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// avatarManager sees each result first, together with the mobile number; any exception
			// it throws is dropped so the base handler still runs.
			if (null != avatarManager) {
				avatarManager.handleResult(requestCode, resultCode, data,
						phoneNumber);
			}
		} catch (Exception e) {
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	final void querySafeCheck() {
		SafeCheckListener listener = new SafeCheckListener(this, this);
		String gestureFlag = this.gestureFlag;
		RequestParams params = new RequestParams();
		params.put("GestureFlag", gestureFlag);
		HttpClient task = HttpClient.create("setting/securityCheck.do")
				.setParams(params).setCallback(listener);
		task.execute();
	}// querySafeCheck

	final void setScore(int score) {
		// Progress is written directly to the field, then a new ScoreProgressListener carrying the
		// same score is attached on each call.
		scoreProgressBar.progress = score;
		scoreProgressBar.setOnProcessListener(new ScoreProgressListener(this, score));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}// end class
