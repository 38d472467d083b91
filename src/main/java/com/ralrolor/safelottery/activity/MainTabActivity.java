/*
 * Hosts the app's three main screens as tabs and copies the launch parameters into shared static
 * fields. onCreate moves the LklParameterBean extra and the device, SDK and screen details into
 * GetString and the static fields, then builds the tabs. When a login name and token arrived, it
 * also runs a LoginTask whose result sets the verification flags. Tabs then change by a horizontal
 * fling, by a new intent's action extra, or by a broadcast on the allactivity action, which can
 * also close the activity.
 */
package com.ralrolor.safelottery.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.asynctask.LoginTask;
import com.ralrolor.safelottery.asynctask.LoginTask.LoginTaskListener;
import com.ralrolor.safelottery.bean.LklParameterBean;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.GetString;
import com.fenvetix.library.util.LogUtil;
import com.ralrolor.safelottery.util.LotteryUtilParser;
import com.ralrolor.safelottery.util.PropertiesUtil;
import com.ralrolor.safelottery.util.TabsUtil;
import com.fenvetix.library.util.ToastUtil;
import com.ralrolor.safelottery.view.AnimationTabHost;

/**
 * 主Tab界面，所有功能模块入口activity
 */
public class MainTabActivity extends TabActivity {
	public static final boolean DEBUG = Settings.DEBUG;
	/**可见tab的最大标识*/
	static int maxTabIndex = 2;
	/**用于处理触屏事件*/
	GestureDetector gestureDetector;
	
	/**
	 * Set in onCreate to the most recently created instance, so it is a static reference to a live
	 * activity.
	 */
	public static MainTabActivity instance;
	
	/**
	 * These static login fields are filled only when the launch intent carries a bean; otherwise
	 * they keep whatever an earlier launch stored.
	 */
	public static String partnerCode;
	public static String channelTag;
	public static String loginToken;
	public static String loginName;
	public static String sessionKey;

	/**带动画的TabHost*/
	AnimationTabHost tabHost;
	/**自动登录任务*/
	LoginTask loginTask;
	
	/**当前Tab*/
	int currentTab = 0;
	private long startTime = 0L;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any exception during setup prints a trace and finishes the activity, so a half-built
		// screen does not stay open.
		try {
			instance = this;
			// The lottery server is the lotteryUrl setting as it stands when the lottery starts.
			GetString.propertyValue = PropertiesUtil.a();
			LklParameterBean bean=(LklParameterBean) getIntent().getSerializableExtra("lklParameterBean");
			if(bean!=null)
			{
				loginName=bean.loginName;
				sessionKey=bean.sessionKey;
				partnerCode=bean.partnerCode;
				loginToken=bean.loginToken;
				channelTag=bean.channelTag;
				BuyLotteryActivity.pendingLid=bean.pendingLid;
				GetString.baseUrl=bean.baseUrl;
			}
			/*动作响应广播，用以按动作跳转至不同tab页*/
			IntentFilter intentFilter = new IntentFilter("com.ralrolor.safelottery.intent.action.allactivity");
			registerReceiver(receiver, intentFilter);

			setContentView(R.layout.zch_main_tab_activity);

			/** 获取设备号和系统版本 */
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId may return null; only a non-empty value replaces channelCode, and
			// otherwise the earlier value stays.
			String deviceId = tm.getDeviceId();
			if (deviceId != null && !deviceId.equals("")) {
				GetString.channelCode = deviceId;
			}
			String systemVersion = Build.VERSION.SDK;
			if (systemVersion != null && !systemVersion.equals("")) {
				GetString.platformType = systemVersion;
			}

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			GetString.pageIndex = width;
			GetString.pageSize = height;
			// Height comes first, so a 1080-wide, 1920-high display gives "1920x1080".
			GetString.screenSize = height + "x" + width;

			tabHost = (AnimationTabHost) getTabHost();
			/** 添加导航tab */
			String buyTitle = getString(R.string.zch_tab_main_nav_buy);// 购彩大厅
			Intent buyIntent = new Intent(this, BuyLotteryActivity.class);
			// The fling handler treats the tabs as indices 0 to maxTabIndex (2), which matches
			// these three additions.
			TabsUtil.addNavTab(tabHost, buyTitle, R.drawable.zch_tab_icon_1_selector, 1, buyIntent);

			String lotteryListTitle = getString(R.string.zch_tab_main_nav_lottery_hall);// 开奖大厅
			Intent lotteryListIntent = new Intent(this, LotteryResultHallActivity.class);
			TabsUtil.addNavTab(tabHost, lotteryListTitle, R.drawable.zch_tab_icon_2_selector, 2, lotteryListIntent);

			String moreTitle = getString(R.string.zch_tab_main_nav_more);// 更多
			Intent moreIntent = new Intent(this, HelpActivity.class);
			TabsUtil.addNavTab(tabHost, moreTitle, R.drawable.zch_tab_icon_4_selector, 4, moreIntent);

			// The same detector serves dispatchTouchEvent and touchListener, so both see the same
			// fling rules.
			gestureDetector = new GestureDetector(new MyGestureDetector(this));
			// Gesture detection
			touchListener = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			};
			tabHost.animationEnabled = true;

			// Automatic login runs only when both the login name and the token are non-empty.
			if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginToken)) {
				// 检测上一次登录任务是否已结束
				if ((loginTask != null) && loginTask.getStatus() != AsyncTask.Status.FINISHED) {
					ToastUtil.showToast(getApplicationContext(), "正在提交上一次的请求，请稍后再试！");
					return;
				}
				
				loginTask = new LoginTask(this);
				loginTask.listener = new LoginTaskListener() {

					@Override
					public final void onLoginResult(int result) {
						try {
							// Result 1 is success and sets both flags; any other result shows
							// error dialog type 3 and leaves the flags unchanged.
							if (result == 1) {
								// 登录成功
								GetString.pushEnabled = true ;
								GetString.verified = true;
							} else {
								loginTask.showErrorDialog(3);
							}
						} catch (Exception e) {
							// A failure while handling the login result closes the activity.
							LogUtil.debug();
							finish();
						}
					}
				};
				LogUtil.debug();

				// encodeParams packs the values by position, so their order is part of the request
				// format; loginName fills two of the slots.
				loginTask.execute(LotteryUtilParser.encodeParams(new Object[] { 1505,
						GetString.terminalCode, loginName, loginName, 20, "android", GetString.channelCode,
						GetString.platformType, GetString.versionName, GetString.screenSize, sessionKey }));
			}
		} catch (Exception e) {
			e.printStackTrace(); 
			finish();
		}
	}

	/**
	 * 滑屏事件监听
	 */
	private View.OnTouchListener touchListener;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When the detector reports a handled gesture, the event is turned into ACTION_CANCEL
		// before normal dispatch, so child views drop the touch instead of acting on it.
		if (gestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 新的Intent进入此方法，按其action切换tab
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// A missing extra defaults to 0, the first tab; the value is passed on without a range
			// check.
			int action = intent.getIntExtra("action", 0);
			tabHost.setCurrentTab(action);
			this.currentTab = action;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key's down event goes to onKeyDown and is consumed here. Its up event still
		// reaches super, which ends in onKeyUp and closes the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			onKeyDown(KeyEvent.KEYCODE_BACK, event);
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	/** 处理返回事件 */
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Clears the push flag that a successful login set, before leaving.
			GetString.pushEnabled = false;
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, msg);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
	}

	/**
	 * 动作响应广播，按action跳转至不同tab页，超出范围则关闭
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (DEBUG)
				new StringBuilder("MainTabActivity-onReceive: ").append(intent);
			// For example, action 1 selects the second tab and action 50 is ignored. A missing
			// extra (-1) or any value of 100 or more closes the activity.
			int action = intent.getIntExtra("action", -1);
			if (action >= 0 && action < 4) {
				if (tabHost != null) {
					tabHost.setCurrentTab(action);
				}
			} else if (action >= 4 && action < 100) {
				// 其余动作不处理
			} else {
				finish();
			}
		}

	};

	/**
	 * Turns horizontal flings into tab changes that wrap around. Each fling needs more than 160 px
	 * of horizontal travel, a horizontal speed above 200, and at most 160 px of vertical drift.
	 */
	static class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		final MainTabActivity mainActivity ;
		MyGestureDetector(MainTabActivity activity){
			mainActivity = activity ;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			TabHost host = mainActivity.getTabHost();
			// Syncs with the host first, because taps, intents and broadcasts change the tab
			// without updating currentTab.
			mainActivity.currentTab = host.getCurrentTab();
			try {
				// More than 160 px of vertical movement means the gesture is not a sideways swipe,
				// so it is ignored.
				if (Math.abs(e1.getY() - e2.getY()) > 160) {
					return false;
				}
				if (e1.getX() - e2.getX() > 160 && Math.abs(velocityX) > 200) {
					// Fling left
					mainActivity.currentTab = ((mainActivity.currentTab == MainTabActivity.maxTabIndex) ? 0 : mainActivity.currentTab + 1);
					host.setCurrentTab(mainActivity.currentTab);
				} else if (e2.getX() - e1.getX() > 160 && Math.abs(velocityX) > 200) {
					// Fling right
					mainActivity.currentTab = ((mainActivity.currentTab == 0) ? MainTabActivity.maxTabIndex : mainActivity.currentTab - 1);
					host.setCurrentTab(mainActivity.currentTab);
				}
			} catch (Exception e) {
			}

			// Always returns false, so a fling is never reported as consumed and does not by
			// itself trigger the cancel in dispatchTouchEvent.
			return false;
		}
	}
}
