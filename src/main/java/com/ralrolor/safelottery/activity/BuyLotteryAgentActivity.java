/*
 * Shows the details of one purchased lottery scheme and lets the user act on it. On start it sends
 * a binary request (protocol 1318) built from the device id, the user token and the scheme id on a
 * background task. It then parses the positional response into string fields and fills the views
 * in one of three layouts, chosen by lottery id. Click handling shares those parsed fields: it
 * folds and unfolds sections, opens a full-scheme dialog, retries a failed load, and goes back to
 * betting. It can also buy the scheme again: after a balance check it opens an external payment
 * activity, whose result (request code 1000) triggers a success dialog.
 */
package com.ralrolor.safelottery.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.asynctask.OnDialogClickListener;
import com.ralrolor.safelottery.bean.LklBuyLotteryBean;
import com.ralrolor.safelottery.custom_control.NormalAlertDialog;
import com.ralrolor.safelottery.custom_control.PurchaseRechargeDialog;
import com.ralrolor.safelottery.custom_control.SucceedDialog;
import com.ralrolor.safelottery.parser.CZParser;
import com.ralrolor.safelottery.parser.ErrorParser;
import com.ralrolor.safelottery.setttings.LklUserPvHelper;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.HttpProxy;
import com.ralrolor.safelottery.util.HttpUtil;
import com.ralrolor.safelottery.util.LotteryId;
import com.ralrolor.safelottery.util.LotteryResultUtils;
import com.ralrolor.safelottery.util.LotteryUtil;
import com.ralrolor.safelottery.util.NumberUtil;
import com.ralrolor.safelottery.util.TimeUtils;
import com.fenvetix.library.util.ToastUtil;

import java.util.ArrayList;

/**
 * 定制-代购方案详情页,包括自动跟单
 * 
 */
public class BuyLotteryAgentActivity extends BaseActivity {

	/**
	 * Mirrors Settings.DEBUG; it only gates the System.out traces of scheme id, scheme content,
	 * current result and sender.
	 */
	public static final boolean DEBUG = Settings.DEBUG;

	/**
	 * requestBytes is built in onPreExecute and posted in doInBackground. responseBytes is written
	 * by the background thread and read in onPostExecute, where null means no response arrived.
	 */
	byte[] requestBytes;
	byte[] responseBytes;
	TextView currentPeriodResultTitle,seeAllText,errorText,danmaTitle;
	TextView titleText, initiatorText, rewardText, prizeTimesText, numberText, multipleText, schemeIdText, betTimeText;
	TextView playMethodText, buyMethodText, schemeStateText, resultText, rewardAtSumText, schemeMoneyText, schemeNumText;
	TextView personSendTitle,sendToText,resultTitle,chuanfaText;
	Button buyButton,buyAgainButton;
	CheckBox hide1CheckBox,hide2CheckBox;
	LinearLayout schemeLayout, expandOneLayout, expandTwoLayout, expandThreeLayout,scheme14or9TitleLayout;
	LinearLayout currentPeriodNumLayout,sendLayout,viewPageList;
	private LinearLayout hide1Layout,hide2Layout;
	TextView currentPeriodNoResultText;
	View resultLayout,scheme14or9View;
	private ImageView rewardsTopLine;
	private LinearLayout rewardsLayout;
	LinearLayout schemeContentLayout;
	ProgressBar progressBar,progressBarBig;
	ScrollView scrollView;
	/**
	 * These strings are filled in response order by onPostExecute, and the click handlers read
	 * them, so they stay null until a load succeeds.
	 */
	String lotteryId, issue, betTime, initiator, extraInfo, playMethod, totalMoney, betCount, multiple, buyType, status;
	String rewardAmount, purchaseFlag, reward, prizeTimes, schemeId, schemeContent, currentResult,passNo;
	String userToken,resultFormat,senderRole,senderName;
	Animation fadeInAnimation;
	/**
	 * Draw numbers split from currentResult, or null when there is no draw yet. The same array
	 * goes to the inline scheme view and to the view-all dialog so both can match numbers against
	 * it.
	 */
	String[] numbers;
	// 弹出dia
	Dialog dialog;
    private LotteryUtil lotteryUtil=new LotteryUtil();
	/**
	 * Parsed rows for the paged layouts (kinds 2 and 3). The list is cleared before each refill,
	 * so a retry replaces the rows instead of appending to them.
	 */
	ArrayList list;
	/**
	 * Decides whether the danma title is shown and is passed to addResultPages. It is only read in
	 * this class.
	 */
	boolean danmaShown;
	/**
	 * Written as the leading short of the request; the server answers with the field layout parsed
	 * in onPostExecute.
	 */
	public final int protocolCode = 1318;
	/**
	 * 2 for lottery ids 300/303, 3 for 400/201/200/401/402, 1 for every other id. It picks both
	 * the parse path after the fixed header and the layout used to render.
	 */
	int schemeKind;
	private String placeholderText="";
	/**
	 * Set when the buy-again button is clicked and read again in onActivityResult, so the success
	 * dialog reports the amount that was checked before paying.
	 */
	double balance;
	double requiredAmount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zch_buy_lottery_agent);

		// Scheme id from the launching intent's "schemeId" extra. It is sent in the request,
		// masked for display and passed on to payment.
		schemeId = this.getIntent().getStringExtra("schemeId");
		// 当前登录用户的token
		userToken = GetString.currentUser.accessToken;

		progressBar = (ProgressBar) this.findViewById(R.id.buy_lottery_agent_progressbar);
		progressBarBig = (ProgressBar) this.findViewById(R.id.buy_lottery_agent_progressbar_big);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		schemeLayout = (LinearLayout) findViewById(R.id.buy_lottery_agent_scheme_linear);
		expandThreeLayout = (LinearLayout) findViewById(R.id.buy_lottery_expand_three);
		sendLayout = (LinearLayout) findViewById(R.id.buy_lottery_expand_send);
		schemeContentLayout = (LinearLayout) findViewById(R.id.fanganneirong_layout);
		rewardsLayout = (LinearLayout) findViewById(R.id.buy_lottery_expand_rewords);
		rewardsTopLine = (ImageView) findViewById(R.id.buy_lottery_expand_rewords_top_line);
		hide1Layout=(LinearLayout) findViewById(R.id.buy_lottery_hide1_lin);
		hide1Layout.setOnClickListener(new BtnOnClickListener());
		hide2Layout=(LinearLayout) findViewById(R.id.buy_lottery_hide2_lin);
		hide2Layout.setOnClickListener(new BtnOnClickListener());
		buyButton = (Button) findViewById(R.id.buy_lottery_buy);
		titleText = (TextView) findViewById(R.id.buy_lottery_title);
		initiatorText = (TextView) findViewById(R.id.buy_lottery_initiator);
		hide1CheckBox = (CheckBox) findViewById(R.id.buy_lottery_hide1);
		expandOneLayout = (LinearLayout) findViewById(R.id.buy_lottery_expand_one);
		rewardText = (TextView) findViewById(R.id.buy_lottery_reward);
		prizeTimesText = (TextView) findViewById(R.id.buy_lottery_prize_times);
		numberText = (TextView) findViewById(R.id.buy_lottery_number);
		multipleText = (TextView) findViewById(R.id.buy_lottery_multiple);
		personSendTitle = (TextView) findViewById(R.id.buy_lottery_person_send_title);
		sendToText = (TextView) findViewById(R.id.buy_lottery_sendto);
		resultTitle = (TextView) findViewById(R.id.buy_lottery_result_title);
		errorText = (TextView) findViewById(R.id.buy_lottery_agent_error_tv);
		hide2CheckBox = (CheckBox) findViewById(R.id.buy_lottery_hide2);
		expandTwoLayout = (LinearLayout) findViewById(R.id.buy_lottery_expand_two);
		schemeIdText = (TextView) findViewById(R.id.buy_lottery_scheme_id);
		playMethodText = (TextView) findViewById(R.id.buy_lottery_play_mothed);
		buyMethodText = (TextView) findViewById(R.id.buy_lottery_buy_mothed);
		betTimeText = (TextView) findViewById(R.id.buy_lottery_bet_time);
		schemeStateText = (TextView) findViewById(R.id.buy_lottery_scheme_state);
		resultText = (TextView) findViewById(R.id.buy_lottery_result);
		rewardAtSumText = (TextView) findViewById(R.id.buy_lottery_reward_at_sum);
		schemeMoneyText = (TextView) findViewById(R.id.buy_lottery_scheme_money);
		schemeNumText = (TextView) findViewById(R.id.buy_lottery_scheme_num);
		seeAllText = (TextView) findViewById(R.id.buy_lottery_see_all);
		currentPeriodResultTitle = (TextView) findViewById(R.id.buy_lottery_current_period_result);
		currentPeriodNumLayout = (LinearLayout) findViewById(R.id.buy_lottery_current_period_num_linear);
		currentPeriodNoResultText = (TextView) findViewById(R.id.buy_lottery_current_period_no_result);
		resultLayout = findViewById(R.id.result_linearlayout);
		scheme14or9View = findViewById(R.id.buy_lottery_agent_scheme_14or9);
		danmaTitle = (TextView) findViewById(R.id.danma_title);
		viewPageList = (LinearLayout) findViewById(R.id.cz_14or9_viewpage_list);
		scheme14or9TitleLayout = (LinearLayout) findViewById(R.id.buy_lottery_agent_scheme_14or9_title);
		chuanfaText = (TextView) findViewById(R.id.chuanfa_tv);
		buyAgainButton = (Button) findViewById(R.id.buy_again_button);
		
		// One listener instance serves these views and dispatches on view id. The two fold rows
		// get their own instances, which behave the same way.
		BtnOnClickListener listener = new BtnOnClickListener();
		seeAllText.setOnClickListener(listener);
		buyButton.setOnClickListener(listener);
		errorText.setOnClickListener(listener);
		buyAgainButton.setOnClickListener(listener);
		list = new ArrayList();
		fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zch_fade_in);
		
		// 开始加载
		if (userToken != null && !userToken.equals("")) {
			// Loads only when a token exists; otherwise no request is made and just a toast asks
			// the user to log in again.
			new RequsetDataTask().execute();
		} else {
			Toast.makeText(BuyLotteryAgentActivity.this, "登录超时，请重新登录！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Lifecycle order matters here. onPreExecute builds requestBytes and shows the spinners on the
	 * UI thread, doInBackground only posts, and onPostExecute parses and renders. The task is
	 * started from onCreate and from the error-text retry.
	 */
	private class RequsetDataTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected final Object doInBackground(final Object... params) {
			// 初始化请求URL
			HttpProxy httpProxy = new HttpProxy(GetString.propertyValue);
			// 发送请求数据
			responseBytes = httpProxy.post(requestBytes);
			return null;
		}

		@Override
		protected void onPostExecute(final Object result) {
			// Spinners are hidden and the buy button restored before parsing, so they change the
			// same way on success, error code or exception.
			progressBar.setVisibility(View.GONE);
			progressBarBig.setVisibility(View.GONE);
			buyButton.setVisibility(View.VISIBLE);
			try {
				
				if (responseBytes != null) {
					// 判断是否返回错误码3000
					new LotteryUtil();
					// The first two bytes are read as a short; 3000 marks an error payload, which
					// ErrorParser reads instead of the scheme fields.
					int errorcode=LotteryUtil.readShort(responseBytes, 0);
					if(errorcode==3000){
						// 取数据过程中出错
						scrollView.setVisibility(View.GONE);
						ErrorParser.parseError(responseBytes);
						ToastUtil.show(getApplicationContext(), "获取数据失败，请稍后再试！");
						errorText.setVisibility(View.VISIBLE);
						errorText.setText("获取数据失败，点击刷新！");
					} else {
						// 解析数据
						int temptemplenth = 0;
						//失败 error
						int temp = 2;
						// Each header field is one length byte followed by that many bytes, and
						// temp moves past both. For example, length byte 3 at offset 2 means the
						// text is at 3..5 and the next field starts at 6. The & 0xFF reads the
						// length as 0–255.
						temptemplenth = LotteryUtil.readByte(responseBytes, temp) & 0xFF;
						// The first field is read only to be skipped.
						LotteryUtil.readStringWithByteLength(responseBytes,temp);
						temp = temp+temptemplenth+1;
						//彩种ID
						temptemplenth = LotteryUtil.readByte(responseBytes, temp) & 0xFF;
						lotteryId =  LotteryUtil.readStringWithByteLength(responseBytes,temp);
						temp = temp+temptemplenth+1;
						//期次
						temptemplenth = LotteryUtil.readByte(responseBytes, temp) & 0xFF;
						issue =  LotteryUtil.readStringWithByteLength(responseBytes,temp);
						temp = temp+temptemplenth+1;
						//标识
						temptemplenth = LotteryUtil.readByte(responseBytes, temp) & 0xFF;
						// The marker field is skipped in the same way.
						LotteryUtil.readStringWithByteLength(responseBytes,temp);
						temp = temp+temptemplenth+1;
						//投注时间
						temptemplenth = LotteryUtil.readByte(responseBytes, temp) & 0xFF;
						betTime =  LotteryUtil.readStringWithByteLength(responseBytes,temp);
						temp = temp+temptemplenth+1;
						//发起人
						temptemplenth = LotteryUtil.readByte(responseBytes, temp) & 0xFF;
						initiator =  LotteryUtil.readStringWithByteLength(responseBytes,temp);
						temp = temp+temptemplenth+1;
						//intro
						temptemplenth = LotteryUtil.readByte(responseBytes, temp) & 0xFF;
						extraInfo =  LotteryUtil.readStringWithByteLength(responseBytes,temp);
						temp = temp+temptemplenth+1;
						//玩法
						temptemplenth = LotteryUtil.readByte(responseBytes, temp) & 0xFF;
						playMethod =  LotteryUtil.readStringWithByteLength(responseBytes,temp);
						temp = temp+temptemplenth+1;
						//总金额
						temptemplenth = LotteryUtil.readByte(responseBytes, temp) & 0xFF;
						totalMoney =  LotteryUtil.readStringWithByteLength(responseBytes,temp);
						temp = temp+temptemplenth+1;
						//注数
						betCount =  LotteryUtil.readStringWithByteLength(responseBytes,temp);
						temp = temp+betCount.getBytes().length+1;
						//倍数
						multiple =  LotteryUtil.readStringWithByteLength(responseBytes,temp);
						temp = temp+multiple.getBytes().length+1;
						//购买类型
						buyType =  LotteryUtil.readStringWithByteLength(responseBytes,temp);
						temp = temp+buyType.getBytes().length+1;
						//方案状态
						status =  LotteryUtil.readStringWithByteLength(responseBytes,temp);
						temp = temp+status.getBytes().length+1;
						//奖金
						rewardAmount =  LotteryUtil.readStringWithByteLength(responseBytes,temp);
						temp = temp+rewardAmount.length()+1;
						//当前奖级 0.无奖级  1.奖级
						purchaseFlag =  LotteryUtil.readStringWithByteLength(responseBytes,temp);
						temp = temp+purchaseFlag.length()+1;
						//reward
						reward =  LotteryUtil.readStringWithByteLength(responseBytes,temp);
						temp = temp+reward.length()+1;
						//奖级信息
						prizeTimes =  LotteryUtil.readStringWithByteLength(responseBytes,temp);
						temp = temp+prizeTimes.length()+1;
						// 结果格式
						resultFormat =  LotteryUtil.readStringWithByteLength(responseBytes,temp);
						temp = temp+resultFormat.length()+1;

						// 跳过一个以int长度开头的字段
						int pre=LotteryUtil.readStringWithIntLength(responseBytes, temp).getBytes().length+4+temp;

						// Example: lotteryId "303" gives 2, "401" gives 3, "001" gives 1.
						schemeKind = lotteryId.equals("300") || lotteryId.equals("303") ? 2
								: (lotteryId.equals("400")
								|| lotteryId.equals("201")
								|| lotteryId.equals("200")
								|| lotteryId.equals("401")
								|| lotteryId.equals("402") ? 3 : 1);

						if (schemeKind == 2) {
							// Kind 2 rows are parsed by CZParser starting at pre.
							ArrayList l=CZParser.parseViewResults(responseBytes,pre);
							list.clear();
							list.addAll(l);
						} else if (schemeKind == 3){
							// Kind 3 reads a one-byte pass count and a pass string; '*' is shown
							// as 'X'.
							int passCount= LotteryUtil.readByte(responseBytes, pre);
							pre+=1;
							passNo= LotteryUtil.readStringWithByteLength(responseBytes, pre);
							pre+=passNo.length()+1;
							passNo=passNo.replace("*", "X");

							if (passCount > 0) {
								ArrayList  l= CZParser.parseDetailResults(responseBytes,pre, passCount);
								list.clear();
								list.addAll(l);
								// Parsing resumes at CZParser.tempLength, the offset where
								// parseDetailResults stopped, so it must be read straight after
								// that call.
								pre=CZParser.tempLength;
								int byteSR =  LotteryUtil.readByte(responseBytes, pre);
								// Sender role and name follow the rows and are read only when
								// passCount is above zero.
								senderRole= LotteryUtil.readStringWithByteLength(responseBytes, pre);
								pre=pre+1+byteSR;
								senderName = LotteryUtil.readStringWithByteLength(responseBytes, pre);
							}
							else {
								Toast.makeText(BuyLotteryAgentActivity.this, "获取数据失败，请稍后再试！", Toast.LENGTH_SHORT).show();
							}
							if (DEBUG) System.out.println("BuyLotteryAgentActivityisSend-person_send:" + senderRole + "-" + senderName);
						} else {
							// 方案内容以int长度开头
							int tempLen= LotteryUtil.readInt(responseBytes, pre);
							schemeContent= LotteryUtil.readStringWithIntLength(responseBytes, pre);
							pre=pre+4+tempLen;
							currentResult= LotteryUtil.readStringWithByteLength(responseBytes, pre);
							pre=pre+1+currentResult.getBytes().length;
							senderRole=LotteryUtil.readStringWithByteLength(responseBytes, pre);
							pre=pre+1+senderRole.getBytes().length;
							senderName=LotteryUtil.readStringWithByteLength(responseBytes, pre);
							byte[] senderNameBytes=senderName.getBytes();
							pre=pre+1+senderNameBytes.length;
							if (DEBUG) System.out.println("BuyLotteryAgentActivityisSend-person_send:" + senderRole + "-" + senderName);
						}
						initiatorText.setText(initiator);
						// Buy type "10" is a gift. Role "1" shows the giver; any other role shows
						// the recipient view, which hides scheme content, results and the prize
						// section.
						if(buyType.equals("10"))
						{
							if(senderRole.equals("1"))
							{
								initiatorText.setText(initiator );
								personSendTitle.setText("赠送人：");
								sendToText.setText(senderName);
							}
							else{
								personSendTitle.setText("送给：");
								initiatorText.setText("受赠人");
								sendToText.setText(initiator);
								schemeContentLayout.setVisibility(View.GONE);
								resultLayout.setVisibility(View.GONE);
								resultTitle.setVisibility(View.GONE);
								resultText.setVisibility(View.GONE);
								expandThreeLayout.setVisibility(View.GONE);
							}
						}
						titleText.setText(LotteryId.getLotteryName(lotteryId) + "-" + issue + "期");
						//指定彩种并且不是赠送才显示重新代购
						if((lotteryId.equals("001")||lotteryId.equals("113")||lotteryId.equals("108")||lotteryId.equals("002"))&&!buyType.equals("10")){
							buyAgainButton.setVisibility(View.VISIBLE);
						}
						rewardText.setText(reward);
						numberText.setText("" + betCount);
						multipleText.setText("" + multiple);
						schemeIdText.setText(maskSchemeId(schemeId));
						// betTime is parsed as epoch milliseconds; a non-numeric value throws into
						// the catch below, which shows the server-busy state.
						betTimeText.setText(TimeUtils.formatDateTimeMinutes(Long.parseLong(betTime)));
						playMethodText.setText(playMethod);
						buyMethodText.setText(buyTypeLabel(buyType));
						// Status codes -1 to 6 map to labels; any other code shows "未知".
						schemeStateText.setText(status.equals("-1") ? "等待出票" : (status.equals("0") ? "订单处理中"
								: (status.equals("1") ? "投注成功"
										: (status.equals("2") ? "部分成交"
												: (status.equals("3") ? "投注失败" : (status.equals("4") ? "系统取消"
														: (status.equals("5") ? "流单" : (status.equals("6") ? "人工取消" : "未知"))))))));
						// Settings maps the numeric flag to a result label; a non-numeric flag
						// throws into the catch.
						resultText.setText(Settings.getResultText((Integer.parseInt(purchaseFlag))));
						schemeMoneyText.setText("" + totalMoney);

						// Flag "0" hides the prize-amount section; any other value shows
						// rewardAmount in yuan.
						if (purchaseFlag != null) {
							if (purchaseFlag.equals("0")) {
								expandThreeLayout.setVisibility(View.GONE);
							} else {
								rewardAtSumText.setText(rewardAmount + "元");
							}
						}

						rewardText.setText(reward);
						prizeTimesText.setText(prizeTimes);
						// Kind 2 replaces "see all" and the plain result area with the paged match
						// view.
						if (schemeKind == 2) {
							//查看方案 隐藏掉
							seeAllText.setVisibility(View.GONE);
							scheme14or9View.setVisibility(View.VISIBLE);
							resultLayout.setVisibility(View.GONE);
							chuanfaText.setVisibility(View.GONE);
							if(danmaShown){
								danmaTitle.setVisibility(View.VISIBLE);
							}
							LotteryResultUtils.addResultPages(getApplicationContext(), viewPageList, lotteryId,
									list, danmaShown, resultFormat);
						} else if (schemeKind == 3) {
							//查看方案 隐藏掉
							seeAllText.setVisibility(View.GONE);
							scheme14or9View.setVisibility(View.VISIBLE);
							resultLayout.setVisibility(View.GONE);
							scheme14or9TitleLayout.setVisibility(View.GONE);
							// 401/402 always show single pass; other kind-3 lotteries show the
							// parsed pass string.
							if(lotteryId.equals("401")||lotteryId.equals("402")){
								chuanfaText.setText("过    关："+"单关");
							}else{
								chuanfaText.setText("过    关："+passNo);
							}
							LotteryResultUtils.addResultPages(getApplicationContext(), viewPageList, lotteryId,
									list, danmaShown, resultFormat);
						} else {
							// 查看方案详情
							schemeNumText.setText("：" + LotteryResultUtils.countSegments(schemeContent) + "条");

							// 当前期次结果
							if (currentResult.contains("-") || currentResult.equals("")) {
								// 无开奖结果
								numbers = null;
								currentPeriodNoResultText.setVisibility(View.VISIBLE);
								if (issue.equals(Settings.getCurrentIssue(lotteryId))) {
									// 当前期次，还未开始开奖
									currentPeriodResultTitle.setText("截止投注时间（" + issue + "期）");
									currentPeriodNoResultText.setText(Settings.formatEndTime(Settings.getEndTime(lotteryId)));
								} else {
									// 非当前期次，还未开奖
									currentPeriodResultTitle.setText("当期开奖号码（" + issue + "期）");
									currentPeriodNoResultText.setText("等待开奖结果");
								}
							} else {
								currentPeriodResultTitle.setText("当期开奖号码（" + issue + "期）");
								// Splits the draw into numbers by lottery rules so the scheme
								// views can mark hits.
								numbers = LotteryResultUtils.splitByLottery(lotteryId, currentResult);
							}
							LotteryResultUtils.addResultView(getApplicationContext(), currentPeriodNumLayout,
									lotteryId, numbers);

							// 方案内容
							LotteryResultUtils.addResultViews(getApplicationContext(), schemeLayout, lotteryId,
									schemeContent, numbers, false, resultFormat);
						}

						// 输出schemeContent
						if (DEBUG)
							System.out.println("BuyLotteryAgentActivity-schemeId:" + schemeId);
						if (DEBUG)
							System.out.println("BuyLotteryAgentActivity-schemeContent:" + schemeContent);
						if (DEBUG)
							System.out.println("BuyLotteryAgentActivity-currentResult:" + currentResult);

						// Content is revealed with a fade only after every field is rendered; an
						// exception before this point leaves it hidden.
						scrollView.setVisibility(View.VISIBLE);
						scrollView.startAnimation(fadeInAnimation);
					}
				} else {
					// responseBytes=null
					scrollView.setVisibility(View.GONE);
					Toast.makeText(BuyLotteryAgentActivity.this, "连接失败，请稍后再试！", Toast.LENGTH_SHORT).show();
					// 处理没有取到数据的情况
					errorText.setVisibility(View.VISIBLE);
					errorText.setText("连接失败，点击刷新！");
					
					// After a null response the network state is checked as well.
					HttpUtil.checkNetwork(BuyLotteryAgentActivity.this);
				}
			} catch (Exception e) {
				scrollView.setVisibility(View.GONE);
				Toast.makeText(BuyLotteryAgentActivity.this, "服务器忙，请稍后再试！", Toast.LENGTH_SHORT).show();
				// 处理没有取到数据的情况
				errorText.setVisibility(View.VISIBLE);
				errorText.setText("服务器忙，请稍后再试！");
			}
		}

		@Override
		protected void onPreExecute() {
			// 初始化请求数据
			new LotteryUtil();
			// Request layout: short protocol code, then device id, token and scheme id each with a
			// byte length, an empty int-length string, and finally appendSignedString. The order
			// must match what the server reads.
			byte[] shortProtocolCode = LotteryUtil.encodeShort(protocolCode);
			byte[] shortSchemeStr = LotteryUtil.encodeStringWithByteLength(GetString.deviceId);
			byte[] bigTokenStr = LotteryUtil.encodeStringWithByteLength(userToken);
			byte[] bigschemeId = LotteryUtil.encodeStringWithByteLength(schemeId);
			byte[] bigStr = LotteryUtil.encodeStringWithIntLength("");
			
			requestBytes = LotteryUtil.concatBytes(shortProtocolCode, shortSchemeStr);
			requestBytes = LotteryUtil.concatBytes(requestBytes, bigTokenStr);
			requestBytes = LotteryUtil.concatBytes(requestBytes, bigschemeId);
			requestBytes = LotteryUtil.concatBytes(requestBytes, bigStr);
			requestBytes = LotteryUtil.appendSignedString(requestBytes, "xxx@xxx.com");
			

			// Hides error text, buy button and content, and shows both spinners until
			// onPostExecute.
			errorText.setVisibility(View.GONE);
			buyButton.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			progressBarBig.setVisibility(View.VISIBLE);
		}
	}
    
	// 点击事件处理类
	private class BtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// The checkbox holds the fold state. For gifts the sender row folds together with
			// section one.
			if (view.getId() == R.id.buy_lottery_hide1_lin) {
				// 折叠
				if (hide1CheckBox.isChecked()) {
					hide1CheckBox.setChecked(false);
					expandOneLayout.setVisibility(View.GONE);
					if(buyType.equals("10")){
						sendLayout.setVisibility(View.GONE);
					}
				} else {
					hide1CheckBox.setChecked(true);
					expandOneLayout.setVisibility(View.VISIBLE);
					if(buyType.equals("10")){
						sendLayout.setVisibility(View.VISIBLE);
					}
				}
			} else if (view.getId() == R.id.buy_lottery_hide2_lin) {
				// 折叠
				if (hide2CheckBox.isChecked()) {
					hide2CheckBox.setChecked(false);
					expandTwoLayout.setVisibility(View.GONE);
				} else {
					hide2CheckBox.setChecked(true);
					expandTwoLayout.setVisibility(View.VISIBLE);
				}
			} else if (view.getId() == R.id.buy_lottery_see_all) {
				// 查看全部
				// 点击弹出dia
				final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取服务
				// 获取view
				View layout = inflater.inflate(R.layout.zch_popview_buy_lottery_scheme_all, null);
				// 标题
				TextView titleTV = (TextView) layout.findViewById(R.id.buy_lotter_scheme_detail_title);
				// 内容
				LinearLayout contentLayout = (LinearLayout) layout.findViewById(R.id.buy_lotter_scheme_detail_content);
				// 确定按钮
				Button sureButton = (Button) layout.findViewById(R.id.buy_lotter_scheme_detail_sure);

				titleTV.setText(LotteryId.getLotteryName(lotteryId) + buyTypeLabel(buyType)
						+ "方案");
				// 点击事件
				sureButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 // Closes the dialog stored in the field, which the lines below assign
						 // before showing it.
						 dialog.dismiss();
					}
				});

				// 方案内容
				if (schemeContent != null && !schemeContent.equals("")) {
					LotteryResultUtils.addResultViews(getApplicationContext(), contentLayout, lotteryId, schemeContent,
							numbers, true, resultFormat);

					// 显示dia
					 dialog = new Dialog(BuyLotteryAgentActivity.this, R.style.dialog);
					 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
					 dialog.setContentView(layout);
					 dialog.show();
				}
			} else if (view.getId() == R.id.buy_lottery_agent_error_tv) {
				// 点击了错误界面的重试
				// 取数据
				if (userToken != null && !userToken.equals("")) {
					// Retry follows the same token check as onCreate and reruns the whole load.
					new RequsetDataTask().execute();
				} else {
					Toast.makeText(BuyLotteryAgentActivity.this, "登录超时，请重新登录！", Toast.LENGTH_SHORT).show();
				}
			} else if (view.getId() == R.id.buy_lottery_buy) {
				// 去投注
				Intent intent = new Intent();
				// Returns to MainTabActivity with action 0 and finishes this screen.
				intent.setClass(BuyLotteryAgentActivity.this, MainTabActivity.class);
				intent.putExtra("action", 0);
				startActivity(intent);
				finish();
			} else if (view.getId() == R.id.buy_again_button) {
				// 重新代购
				// 获取用户账户余额
				String balanceStr = GetString.currentUser.remainMoney;
				balance = NumberUtil.parseNumber(balanceStr);
				// 要够钱，是余额大于方案金额，方案才可以代购
				requiredAmount = NumberUtil.parseNumber(totalMoney);

				if (balance >= requiredAmount) {
					String title = "确认购买当前方案";
					String message = "";

					message += "期次：";
					message += LotteryId.getResultKey(lotteryId);
					message += "期";

					message += "\n金额：￥";
					message += totalMoney;

					NormalAlertDialog dialog = new NormalAlertDialog(BuyLotteryAgentActivity.this, title, message);

					dialog.listener = new NormalAlertDialog.OnButtonOnClickListener() {
						@Override
						public void onButtonClick() {
							// 跳转到彩票支付
							Intent intent = new Intent();
							// Payment runs in an explicitly named component; request code 1000
							// ties its result to onActivityResult.
							intent.setComponent(new ComponentName("com.fenvetix.android", "com.fenvetix.android.external.PaymentForLotteryActivity"));
							Bundle bundle = new Bundle();
							bundle.putString("lotteryName", LotteryId.getLotteryName(lotteryId));
							bundle.putString("issue", issue + "期");
							bundle.putString("betNumSum", betCount + "注");// 注数
							bundle.putString("pursue", "0期");
							bundle.putString("multiple", multiple + "倍");
							bundle.putString("totalMoney", totalMoney);
							intent.putExtra("lotteryParams", bundle);
							LklBuyLotteryBean lklBuyLotteryBean = new LklBuyLotteryBean();
							// 设置参数
							lklBuyLotteryBean.protocolCode = 1516;
							lklBuyLotteryBean.deviceId = GetString.deviceId;
							lklBuyLotteryBean.accessToken = GetString.currentUser.accessToken;
							lklBuyLotteryBean.schemeId = schemeId;
							lklBuyLotteryBean.extraParams = "{\"cmd\":\"0001\",\"app\":\"android\"}";
							intent.putExtra("LklBuyLotteryBean", lklBuyLotteryBean);
							startActivityForResult(intent, 1000);
						}
					};

					dialog.show();
					// Records the page-view key "ZCH001_17" each time the confirm dialog is shown.
					LklUserPvHelper.recordPv(BuyLotteryAgentActivity.this, "ZCH001_17");
				} else {
					// 金额不足要充值账户金额
					PurchaseRechargeDialog dialog = new PurchaseRechargeDialog(BuyLotteryAgentActivity.this);
					// Asks for exactly the shortfall, requiredAmount minus balance.
					dialog.setRechargeAmount(requiredAmount - balance);
					dialog.cancelText = "取消";
					dialog.show();
				}
			}
		}
	}

	/***
	 * 销毁时调用
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reacts only to a successful result for the payment request started with code 1000.
		if (resultCode == RESULT_OK && requestCode == 1000) {
			// 彩票支付成功，弹出成功dia
			balance = NumberUtil.parseNumber(GetString.currentUser.remainMoney);
			String amount = String.valueOf(GetString.moneyFormat.format(balance - requiredAmount));
			// Bet count and multiple are parsed as ints for the dialog; both of its buttons just
			// dismiss it.
			final SucceedDialog dialog = new SucceedDialog(BuyLotteryAgentActivity.this,
					lotteryId, LotteryId.getResultKey(lotteryId), Integer.parseInt(betCount), Integer.parseInt(multiple), requiredAmount, "-", "完成");
			dialog.listener = new OnDialogClickListener() {
				@Override
				public void onConfirm() {
					dialog.dismiss();
				}

				@Override
				public void onCancel() {
					dialog.dismiss();
				}
			};
			dialog.show();
		}
	}
	

	/**
	 * Maps a buy-type code to its label; codes 6, 7, 9 and any unknown code fall back to the "0"
	 * label. It is used for the detail row and the view-all dialog title.
	 */
	static String buyTypeLabel(String code) {
		if (code.equals("0")) {
			return "代购";
		} else if (code.equals("1")) {
			return "发起和买";
		} else if (code.equals("2")) {
			return "自动跟单";
		} else if (code.equals("3")) {
			return "合买认购";
		} else if (code.equals("4")) {
			return "保底转认购";
		} else if (code.equals("5")) {
			return "系统保底";
		} else if (code.equals("8")) {
			return "追号";
		} else if (code.equals("10")) {
			return "赠送";
		} else {
			return "代购";
		}
	}


	/**
	 * Keeps the first and last five characters around "***". For example, "ABCDEFGHIJKL" becomes
	 * "ABCDE***HIJKL", and "ABCDEFG" becomes "ABCDE***CDEFG" because the two ends overlap. An id
	 * shorter than five makes substring throw, so it is returned unmasked.
	 */
	static String maskSchemeId(String id) {
		int len = id.length();
		String result;

		try {
			result = id.substring(0, 5) + "***" + id.substring(len - 5, len);
		} catch (Exception e) {
			result = id;
		}

		return result;
	}

}
