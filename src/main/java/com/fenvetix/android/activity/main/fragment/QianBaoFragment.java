/*
 * Builds the wallet screen, which shows the user's formatted name, the balance, and the bank-card
 * and gift counts above six action rows whose labels and target businessIds come from the
 * "mywallet" config by index. On resume it may query wallet info and the avatar. Each request is
 * throttled by a timestamp stored in LklPreferences and is skipped if the last one was under 20 s
 * ago. Wallet results update the fields behind refreshUserInfo. The avatar is taken from a local
 * copy or downloaded when the server's CreateTime changes. Clicks go through onValidClick, which
 * gates money actions on pay-password and security-question flags before calling BusinessLauncher.
 */
package com.fenvetix.android.activity.main.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.MainActivity;
import app.avatar.AvatarPicker;
import com.fenvetix.android.bll.business.qianbao.WalletRequest;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.android.bll.common.BusinessLauncher;
import com.fenvetix.android.datadefine.Business;
import com.fenvetix.core.http.ERequestDataType;
import com.fenvetix.core.http.ERequestMethod;
import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.HttpResoponseHandler;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.util.ImageUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.activity.paypwd.PayPwdProcess;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.ConfigFileManager;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.b.UserRepository;
import com.fenvetix.platform.http.BusinessResponseHandler;
import app.analytics.Analytics;
import com.fenvetix.ui.component.CircleImageView;
import com.fenvetix.ui.component.NavigationBar;
import com.fenvetix.koalaui.component.SingleLineTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QianBaoFragment extends BaseFragment {
	/**
	 * These are the preference keys under which isIntervalElapsed keeps the last request time,
	 * with separate throttles for the avatar and wallet-info requests.
	 */
	private final String avatarIntervalKey = "AvatarIntervalTime";
	private final String userInfoIntervalKey = "UserInfoIntervalTime";
	TextView userNameView;
	TextView moneyView;
	CircleImageView photoView;
	/**
	 * balance stays empty until a wallet query succeeds, so refreshUserInfo leaves the money text
	 * unchanged until then. The counts start at "0".
	 */
	String balance = "";
	String cardCount = "0";
	String giftCount = "0";
	User user;
	String createTime;

	private AvatarPicker photoSetting;

	private ImageView vipView;
	private ImageView qcodeView;
	private SingleLineTextView myCardsView;
	private SingleLineTextView hongbaoView;
	private SingleLineTextView tixianView;
	private JSONArray walletConfig;
	private ArrayList walletBusinesses;
	private ArrayList actionViews;
	ProgressBar progressBar;
	private MainActivity mainActivity;

	@Override
	public final void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainActivity = (MainActivity)getActivity();
		View view = inflater.inflate(R.layout.fragment_qianbao, container, false);
		progressBar = (ProgressBar) view.findViewById(R.id.ui_id_progressBar);

		SingleLineTextView chargeView = (SingleLineTextView) view.findViewById(R.id.id_chognzhi);

		tixianView = (SingleLineTextView) view.findViewById(R.id.id_tixian);
		// The withdraw row is hidden but still added to actionViews in its slot, so every later
		// row keeps its config index.
		tixianView.setVisibility(View.GONE);

		SingleLineTextView transferView = (SingleLineTextView) view.findViewById(R.id.id_zhuanchu);
		SingleLineTextView recordView = (SingleLineTextView) view.findViewById(R.id.id_record);
		myCardsView = (SingleLineTextView) view.findViewById(R.id.id_my_cards);
		hongbaoView = (SingleLineTextView) view.findViewById(R.id.id_hongbao);

		chargeView.setOnClickListener(this);
		tixianView.setOnClickListener(this);
		transferView.setOnClickListener(this);
		recordView.setOnClickListener(this);
		myCardsView.setOnClickListener(this);
		hongbaoView.setOnClickListener(this);
		// The order of this list fixes which config entry each row uses: entry 0 labels the charge
		// row, 1 the withdraw row, and so on up to 5 for hongbao.
		actionViews = new ArrayList();
		actionViews.add(chargeView);
		actionViews.add(tixianView);
		actionViews.add(transferView);
		actionViews.add(recordView);
		actionViews.add(myCardsView);
		actionViews.add(hongbaoView);

		userNameView = (TextView) view.findViewById(R.id.id_user_name);
		moneyView = (TextView) view.findViewById(R.id.id_money);
		photoView = (CircleImageView) view.findViewById(R.id.id_photo);
		vipView = (ImageView) view.findViewById(R.id.id_vip);
		qcodeView = (ImageView) view.findViewById(R.id.id_qcode);
		qcodeView.setOnClickListener(this);
		photoView.setOnClickListener(this);
		moneyView.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so this must come after it. The balance text
		// stays inert until a failed query turns clicking back on for a retry.
		moneyView.setClickable(false);

		// This must run after actionViews is filled, since initWalletItems walks that list.
		initWalletItems();

		user = ApplicationEx.getInstance().session.user;
		this.photoSetting = new AvatarPicker();
		// A cached avatar is shown at once, and the avatar request in onResume may replace it
		// later.
		Bitmap avatar = ImageUtil.loadAvatar(getActivity(), user.mobile);
		if (null != avatar){
			photoView.setImageBitmap(avatar);
		}
		this.refreshUserInfo();
		
		return view;
	}

	/**
	 * Renders the name, the balance and the counts from the user and the fields that
	 * queryWalletBalance fills. It is called once when the view is built and again after each
	 * successful wallet query.
	 */
	final void refreshUserInfo() {
		String currentUser = user.mobile;
		String customerName = user.customerName;
   		if(StringUtil.isNotEmpty(customerName)){
			String currentUserName ;
			// A customer name that looks like a mobile number is replaced by the user's own mobile
			// grouped 3-4-4, so "13812345678" shows as "138 1234 5678". If the mobile is not 11
			// characters, the customer name is shown as is.
			if(StringUtil.isMobileNumber(customerName)){
				if(currentUser.length()==11){
				   	currentUserName = currentUser.substring(0,3) + " " + currentUser.substring(3,7)+ " " + currentUser.substring(7,11);
				}else{
					currentUserName = customerName;
				}
			}else{
				// Longer names are cut to five characters plus an asterisk, so "Alexander" shows
				// as "Alexa*".
				if(customerName.length() > 5){
					currentUserName = customerName.substring(0,5) + "*";
				}else{
					currentUserName = customerName;
				}
			}
			userNameView.setText(currentUserName);
		}else{
           	// With no customer name the mobile itself is shown, grouped the same way when it has
           	// 11 characters.
           	String currentUserName ;
           	if(currentUser.length()==11){
	           	currentUserName = currentUser.substring(0,3) + " " + currentUser.substring(3,7)+ " " + currentUser.substring(7,11);
        	}else{
          		currentUserName = currentUser;
           	}
			userNameView.setText(currentUserName);
		}

		if (StringUtil.isNotEmpty(balance)) {
			moneyView.setText("余额：" + balance + " 元");
		}
		myCardsView.setCountText(cardCount + " 张");
		hongbaoView.setCountText(giftCount + " 个");
	}

	/**
	 * Pairs config entry i with actionViews entry i for both label and tag, so the loop needs at
	 * least as many config entries as there are rows (six). The progress dialog opens and closes
	 * within this synchronous call.
	 */
	private void initWalletItems() {
		walletBusinesses = new ArrayList();
		DialogController.getInstance().showProgress(getActivity(), "");
		walletConfig =  ConfigFileManager.getInstance().loadConfig("mywallet")
				.optJSONArray("config");
		for (int i = 0, count = walletConfig
				.length(); i < count; i++) {
			Business business = new Business(
					this.walletConfig.optJSONObject(i));
			walletBusinesses.add(business);
		}
		for (int i = 0; i < actionViews.size(); i++) {
			SingleLineTextView textview = (SingleLineTextView) actionViews.get(i);
			textview.setLabel(((Business) walletBusinesses.get(i)).title);
			textview.setTag(((Business) walletBusinesses.get(i)).businessId);
		}
		DialogController.getInstance().dismiss();
		// The QR-code image takes the businessId of the last config entry.
		qcodeView.setTag(((Business) walletBusinesses.get(walletBusinesses
				.size() - 1)).businessId);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onFragmentStart(Analytics.pageNames.get("QianBaoFragment"));
		if (null == mainActivity){
			mainActivity = (MainActivity)getActivity();
		}
		initNavigationBar(mainActivity.navigationBar);
		// Wallet info is requested when isIntervalElapsed returns false, which happens on the
		// first call or after more than 20 s.
		if (!isIntervalElapsed(userInfoIntervalKey)) {
			this.queryWalletBalance();
		}
		
		// The avatar uses the same 20 s throttle under its own key.
		if (!isIntervalElapsed(avatarIntervalKey)){
			LogUtil.logRequest();
			BusinessRequest walletRequest = WalletRequest.buildAvatarRequest(this.user.userId);
			walletRequest.execute(new BusinessResponseHandler(getActivity()) {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					super.onSuccess(jsonObject);
					final String res = jsonObject
							.optString("URL");
					// CreateTime is kept in a field so the nested download callbacks can store it
					// once a download succeeds.
					createTime = jsonObject.optString("CreateTime");
					//如果时间不一样，发现头像有更新
					if(!LklPreferences.getInstance().getString("CreateTime").equals(createTime)){
						LogUtil.logRequest();
						if (StringUtil.isNotEmpty(res)) {
							final ImageView view = photoView;
							HttpRequest request = HttpRequest.create(ERequestDataType.BINARY, ERequestMethod.GET);
							request.url = res;
							request.execute(new HttpResoponseHandler() {
								@Override
								public void onSuccess(byte[] data) {
									super.onSuccess(data);
									if(null!=data){
										Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
										ImageUtil.saveAvatar(getActivity(),
												user.mobile,
												bitmap);
										LklPreferences.getInstance().putString("CreateTime", createTime);
										view.setImageBitmap(bitmap);
									}

								}

								/**
								 * 网络请求错误 本地有无存储头像都读取显示本地图片 无图片显示CircleImageView.<br/>
								 */
								@Override
								public void onFailure(BaseException exception) {
									super.onFailure(exception);
									Bitmap bitmap = ImageUtil.loadAvatar(
											getActivity(), user.mobile);
									if (null != bitmap) {
										LogUtil.logRequest();
										photoView.setImageBitmap(bitmap);
									}
								}
							});
						}
					}else{
						// With an unchanged CreateTime the local copy is preferred, and a download
						// happens only when no local avatar exists.
						Bitmap bitmap = ImageUtil.loadAvatar(getActivity(),
								user.mobile);
						if(null!=bitmap){
							LogUtil.logRequest();
							photoView.setImageBitmap(bitmap);
						}else{
							LogUtil.logRequest();
							if (StringUtil.isNotEmpty(res)) {
								final ImageView view = photoView;
								HttpRequest request = HttpRequest.create(ERequestDataType.BINARY, ERequestMethod.GET);
								request.url = res;
								request.execute(new HttpResoponseHandler() {
									@Override
									public void onSuccess(byte[] data) {
										super.onSuccess(data);
										if(null!=data){
											Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
											ImageUtil.saveAvatar(getActivity(),
													user.mobile,
													bitmap);
											LklPreferences.getInstance().putString("CreateTime", createTime);
											view.setImageBitmap(bitmap);
										}

									}

									/**
									 * 网络请求错误 本地有无存储头像都读取显示本地图片 无图片显示CircleImageView.<br/>
									 */
									@Override
									public void onFailure(BaseException exception) {
										super.onFailure(exception);
										Bitmap bitmap = ImageUtil.loadAvatar(
												getActivity(), user.mobile);
										if (null != bitmap) {
											LogUtil.logRequest();
											photoView.setImageBitmap(bitmap);
										}
									}
								});
							}
						}
					}
				}
				
				// If the avatar-info request fails, the screen falls back to the locally saved
				// avatar if there is one.
				@Override
				public void onFailure(BaseException exception) {
					super.onFailure(exception);
					Bitmap bitmap = ImageUtil.loadAvatar(getActivity(),
							user.mobile);
					if(null!=bitmap){
						LogUtil.logRequest();
						photoView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
	@Override
	public final void initNavigationBar(NavigationBar navigationBar) {
		// A null bar falls back to the host MainActivity's navigationBar.
		if (null == navigationBar){
			navigationBar = ((MainActivity)getActivity()).navigationBar;
		}
		if (null != navigationBar){
			navigationBar.setRightButtonVisibility(View.GONE);
			navigationBar.setBackVisibility(View.GONE);
			navigationBar.setTitle("我的钱包");
		}
	}

	private void queryWalletBalance() {
		LogUtil.logRequest();
		BusinessRequest walletRequest = WalletRequest.buildWalletInfoRequest();
		walletRequest.execute(new BusinessResponseHandler(getActivity()) {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				// The progress bar is hidden on both success and failure.
				progressBar.setVisibility(View.GONE);
				String userName = jsonObject.optString("UserName");
				// A non-empty UserName from the server is shown at once and written into the
				// session user, which is then saved through UserRepository.
				if(StringUtil.isNotEmpty(userName)){
					userNameView.setText(userName);
					User user = ApplicationEx.getInstance().session.user;
					user.customerName = userName;
					UserRepository.getInstance().update(user);
				}
				balance = StringUtil.formatMoney(jsonObject
						.optString("WalletBalance"));
				cardCount = jsonObject.optString("BankCardCount");
				giftCount = jsonObject.optString("GiftNum");
				// This re-renders every field from the new values. It also rewrites the name view
				// from the user's fields using the formatting rules above.
				refreshUserInfo();
				moneyView.setClickable(false);
			}

			@Override
			public void onFailure(BaseException exception) {
				super.onFailure(exception);
				progressBar.setVisibility(View.GONE);
				// Clearing the stored time makes the next isIntervalElapsed call see no value,
				// giving an interval of 0 and a false result, so the next resume queries again.
				// Meanwhile the balance text becomes clickable for a manual retry.
				LklPreferences.getInstance().putString(
						"UserInfoIntervalTime", "");
				moneyView.setText("查询余额失败,点击重试");
				moneyView.setClickable(true);
			}
		});
	}

	/**
	 * Returns true only when the last recorded time for key is 1 to 20000 ms from now. Otherwise
	 * it records the current time and returns false. For example, with 1000000 stored, a call at
	 * 1015000 returns true, while a call at 1025000 stores 1025000 and returns false. Math.abs
	 * makes a clock moved backwards count the same way.
	 */
	private static boolean isIntervalElapsed(String key) {
		String intervalTime = System.currentTimeMillis() + "";
		String storedTime = LklPreferences.getInstance().getString(key);

		if (StringUtil.isEmpty(storedTime)) {
			storedTime = intervalTime;
		}

		long interval = Math.abs(Long.parseLong(intervalTime)
				- Long.parseLong(storedTime));
		if (interval > 20000) {
			LklPreferences.getInstance().putString(key, intervalTime);

			return false;
		}

		// An interval of 0 arises when nothing was stored, because storedTime was replaced by the
		// current time, so a first call always records a time and returns false.
		if (0 == interval) {
			LklPreferences.getInstance().putString(key, intervalTime);

			return false;
		}

		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		AVAnalytics.onFragmentEnd(Analytics.pageNames.get("QianBaoFragment"));
	}
	
	@Override
	public final void onValidClick(View v) {
		super.onValidClick(v);

		switch (v.getId()) {
		case R.id.id_photo:
			this.photoSetting.showPicker(getActivity(), R.id.id_root_layout);
			break;
		// This is reached only after a failed query has made the balance text clickable, and it
		// runs the wallet query again.
		case R.id.id_money:
			moneyView.setText(R.string.balance_querying);
			queryWalletBalance();
			break;
		case R.id.id_chognzhi:
		case R.id.id_tixian:
		case R.id.id_zhuanchu:
			// Charge, withdraw and transfer launch only when both the pay-password and
			// security-question flags are set. Otherwise the user is prompted to set whichever one
			// is missing first.
			if (ApplicationEx.getInstance().session.user.trsPasswordFlag) {
				if (ApplicationEx.getInstance().session.user.questionFlag) {
					BusinessLauncher.launch(getActivity(), (String) v.getTag());
					return;
				}
				PayPwdProcess.showSetQuestionPrompt(
						(MainActivity) getActivity(), this
								.getString(R.string.wallet_question_prompt));
				return;
			}
			PayPwdProcess.showSetPayPwdPrompt((MainActivity) getActivity(),
					this.getString(R.string.plat_set_pay_password_notice_wallet));
			return;
		case R.id.id_qcode:
		case R.id.id_record:
			BusinessLauncher.launch(getActivity(), (String) v.getTag());
			break;
		case R.id.id_my_cards:
			// An empty count, or one that fails to parse, leaves the value at 0. With no cards the
			// user is sent to "shortcutsign" instead of the row's own business.
			int cardCountValue = 0;
			try {
				if (StringUtil.isNotEmpty(cardCount)) {
					cardCountValue = Integer.parseInt(StringUtil
							.normalizeNumber(cardCount));
				}
			} catch (Exception e) {
			}
			if (0 == cardCountValue) {
				BusinessLauncher.launch(getActivity(), "shortcutsign");
				return;
			}
			BusinessLauncher.launch(getActivity(), (String) v.getTag());
			return;
		case R.id.id_hongbao:
			// With no gifts a toast is shown instead of launching the row's business.
			int giftCountValue = 0;
			try {
				if (StringUtil.isNotEmpty(giftCount)) {
					giftCountValue = Integer.parseInt(StringUtil
							.normalizeNumber(giftCount));
				}
			} catch (Exception e) {
			}
			if (0 == giftCountValue) {
				ToastUtil.showToast(((MainActivity) getActivity()),
						this.getString(R.string.wallet_no_hongbao));
				return;
			}
			BusinessLauncher.launch(getActivity(), (String) v.getTag());
			return;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception from the picker is caught, so super.onActivityResult still runs.
		try {
			photoSetting.handleResult(requestCode, resultCode, data, photoSetting.getAvatarPath());
		} catch (Exception e) {
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
