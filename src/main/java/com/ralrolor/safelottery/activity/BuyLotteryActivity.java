/*
 * Shows a lottery-purchase hall: on create and on every pull-to-refresh it posts a binary request
 * for all lotteries, parses the reply into per-lottery open-time entries and builds one row per id
 * found in both the reply and the Settings id list. Each row except id 200 runs a MyCount timer
 * that shows the time left. When a timer ends, it requests that lottery alone and starts a fresh
 * timer on the same row. Per-lottery open flags, shared by timers and click handlers, decide
 * whether a tap opens the lottery screen or shows a waiting toast. The destroyed flag and
 * cancelCountDowns keep late replies and old timers off the views.
 */
package com.ralrolor.safelottery.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.base.BaseLotteryActivity;
import com.ralrolor.safelottery.bean.NewestLotteryOpenTime;
import com.ralrolor.safelottery.jingcai.CZ14ChoiceActivity;
import com.ralrolor.safelottery.jingcai.JZActivity;
import com.ralrolor.safelottery.kind.D3Activity;
import com.ralrolor.safelottery.kind.DLTActivity;
import com.ralrolor.safelottery.kind.K3Activity;
import com.ralrolor.safelottery.kind.P3Activity;
import com.ralrolor.safelottery.kind.SSCActivity;
import com.ralrolor.safelottery.kind.SSQActivity;
import com.ralrolor.safelottery.kind.Y11x5Activity;
import com.ralrolor.safelottery.parser.ErrorParser;
import com.ralrolor.safelottery.parser.NewestLotteryOpenTimeParser;
import com.ralrolor.safelottery.setttings.LklUserPvHelper;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.HttpProxy;
import com.ralrolor.safelottery.util.HttpUtil;
import com.fenvetix.library.util.LogUtil;
import com.ralrolor.safelottery.util.LotteryId;
import com.ralrolor.safelottery.util.LotteryUtil;
import com.fenvetix.library.util.ToastUtil;
import com.ralrolor.safelottery.view.RefreshableScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps the views, the running timers and the last request and reply as fields. The load task, the
 * row click handlers and the timer callbacks all share these fields, and all of them run on the
 * main thread except the HTTP posts.
 */
public class BuyLotteryActivity extends BaseActivity{
	private LayoutInflater inflater;
	RefreshableScrollView scrollView;
	private ArrayList listItems;
	/**
	 * Static, and reloaded in every onCreate; each finished full load replays it on the scroll
	 * view.
	 */
	private static Animation fadeInAnimation;
	private TextView marqueeText;
	private Button backButton;
	private ArrayList lotteryIds;
	/**
	 * Holds every MyCount started by this screen, both from showLotteries and from the per-lottery
	 * reload, so one cancelCountDowns call stops them all.
	 */
	ArrayList countDownTimers;
	long startTime;
	ProgressBar resultLoadingBar;
	ProgressBar loadingBar;
	ArrayList openTimes;
	/**
	 * The last reply and the last body built by buildRequest; both the full load and the
	 * per-lottery reload overwrite them.
	 */
	byte[] responseData;
	byte[] requestBody;
    /**
     * Per-lottery flags, set true by the MyCount constructor and set false one second after that
     * lottery's countdown ends; a row tap opens the lottery screen only while its flag is true.
     */
    boolean  ssqOpen;
    boolean sscOpen;
	boolean  cz14Open;
    boolean  d3Open;
    boolean p3Open;
    boolean k3Open;
    boolean dltOpen;
    boolean y11x5Open;
    boolean  jzOpen;
    /**
     * Type sent with a full load; onCreate and the refresh listener both set it to 000 before
     * building the request.
     */
    String selectedType;
    /**
     * Marquee text from the last full reply; showLotteries needs it non-null and replaces an empty
     * value with a fixed greeting.
     */
    String noticeText;
    /**
     * Notice list from the last full reply; the marquee click hands it to NoticeDataActivity.
     */
    ArrayList notices;
	ImageView connectionFailImg;
	/**
	 * Set in onDestroy; the load task and the reload runnables check it so a late reply touches no
	 * view of a finished screen.
	 */
	boolean destroyed;

    /**
     * When non-empty, the next full load opens this lottery's screen if the reply lists it, and
     * shows the waiting toast if it does not.
     */
    public static String pendingLid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// StrictMode exists only from API 9, so the policies are set only above that level; the VM
		// policy kills the process on a leaked SQLite object, while the thread policy only logs.
		if (getSdkVersion() > 9) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}
		// Set once, so the cost logged after a later refresh is measured from screen creation, not
		// from that refresh.
		startTime = System.currentTimeMillis();
		setContentView(R.layout.zch_buy_lottery);
		LogUtil.log();
		inflater = LayoutInflater.from(this);
		connectionFailImg = (ImageView) findViewById(R.id.connection_faile_img);
		backButton = (Button) findViewById(R.id.top_back_btn);
		loadingBar = (ProgressBar) findViewById(R.id.buy_lottery_progressbar);
		resultLoadingBar = (ProgressBar) findViewById(R.id.lottery_result_hall_progressbar_m);
		scrollView = (RefreshableScrollView) findViewById(R.id.buy_lottery_listview);
		marqueeText = (TextView) findViewById(R.id.marquee_txt);
		
		// The order of this list sets the order of the rows; an id missing from it never gets a
		// row, even if the reply carries it.
		lotteryIds = Settings.getLotteryIds();
		MyClickListenre clickListener = new MyClickListenre(this);
		marqueeText.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		countDownTimers = new ArrayList();
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.zch_fade_in);
		listItems = new ArrayList();
		openTimes = new ArrayList();
		// buildRequest must run before the task is created, since the task copies requestBody in
		// its field initializer.
		scrollView.refreshListener = new RefreshableScrollView.OnRefreshListener(){
			@Override
			public void onRefresh(){
				openTimes.clear();
				selectedType = "000";
				buildRequest(selectedType);
				new RequsetDataTask().execute();
			}
		};
		scrollView.refreshEnabled = true;
		selectedType = "000";
		buildRequest(selectedType);
		new RequsetDataTask().execute();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Records a page view under this screen's key on every resume, including returns from a
        // lottery screen.
        LklUserPvHelper.recordPv(BuyLotteryActivity.this, "ZCH001_22");
    }

    // Parses the SDK level from its string form, assuming 8 when it cannot be read
    private static int getSdkVersion() {
        int version = 8;
        try {
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return version;
    }

    // Builds the request body for transaction 1500 and the given lottery type
    private void buildRequest(String selectedType){
		LogUtil.log();
		LotteryUtil   encoder = new LotteryUtil();

		// Field order is the wire format: a two-byte transaction code, the terminal code and the
		// type each behind a one-byte length, an empty string behind a two-byte length, then a
		// signed string appended by LotteryUtil.
		byte[] transactionId = encoder.encodeShort(1500);
		byte[] terminalNo = encoder.encodeStringWithByteLength(GetString.terminalCode);
		byte[] lotteryType = encoder.encodeStringWithByteLength(selectedType);
		byte[] versionCode = encoder.encodeStringWithShortLength("");
		// The result lands in the requestBody field rather than being returned, so each caller
		// reads that field right after this call.
		requestBody = encoder.concatBytes(transactionId, terminalNo);
		requestBody = encoder.concatBytes(requestBody, lotteryType);
		requestBody = encoder.concatBytes(requestBody, versionCode);
		requestBody = encoder.appendSignedString(requestBody, "xxx@xxx.com");
	}

	@SuppressWarnings("unchecked")
	private void showLotteries(HashMap lotteries){
	if(noticeText.equals("")){
		noticeText = "示例平台祝您购彩愉快，中大奖！";
	}
	marqueeText.setText(noticeText);
	marqueeText.requestFocus();
	// A null map updates only the marquee and leaves the current rows in place.
	if(lotteries != null)
	{
		scrollView.contentLayout.removeAllViews();
		Iterator it = lotteryIds.iterator();
		while(it.hasNext()){
			String key = (String) it.next();
			if(lotteries.get(key) != null){
				NewestLotteryOpenTime newestInfo = (NewestLotteryOpenTime) lotteries.get(key);
				View item = inflater.inflate(R.layout.zch_buy_lottery_listview_item, null); 
				View linear = item.findViewById(R.id.item_linear);
				ImageView icon = (ImageView) item.findViewById(R.id.item_icon);
				TextView iconText = (TextView) item.findViewById(R.id.item_icon_txt);
				TextView issueText = (TextView) item.findViewById(R.id.item_issue);
				TextView countDownText = (TextView) item.findViewById(R.id.item_countdown);
				TextView countdownText = (TextView) item.findViewById(R.id.item_timetx);

				// The entry's issueNumber field carries the lottery id here; it picks the icon,
				// the name, the timer flag and the click target.
				icon.setImageResource(LotteryId.getIconResId(newestInfo.issueNumber));
				iconText.setText(LotteryId.getLotteryName(newestInfo.issueNumber));

				Settings.saveOpenTime(newestInfo);
				String lotteryId = newestInfo.issueNumber;
				// Id 200 gets no countdown: its time label is hidden, a fixed text is shown, and
				// its click opens the screen without checking a flag.
				if(lotteryId.equals("200")){
					countdownText.setVisibility(View.GONE);
					countDownText.setText("固定奖金,返奖率高达69%");
				}else{
					// Creating the timer sets this id's open flag through the MyCount constructor,
					// so the row is clickable as soon as it is built.
					MyCount timer = new MyCount(this, newestInfo.nextOpenTime, countDownText ,issueText, newestInfo.issueNumber,newestInfo.drawNumbers);
					timer.start();
					countDownTimers.add(timer);
				}
				// Captured for the click handler, which reads the open flags at click time, not
				// when the row is built.
				final String sLid = newestInfo.issueNumber;

				linear.setOnClickListener(new View.OnClickListener(){
					@Override
		            public void onClick(View v) {
						LklUserPvHelper.recordPv(BuyLotteryActivity.this, "ZCH001_1");
						boolean open = false;
			            if (sLid.equals("001")) {
			                open = ssqOpen;
			            } else if (sLid.equals("108")) {
			                open = p3Open;
			            } else if (sLid.equals("113")) {
			                open = dltOpen;
			            } else if (sLid.equals("002")) {
			                open = d3Open;
			            } else if (sLid.equals("107")) {
			                open = y11x5Open;
			            } else if (sLid.equals("006")) {
			                open = sscOpen;
			            } else if (sLid.equals("300")) {
							open = cz14Open;
			            } else if (sLid.equals("200")) {
							open = true;
			            } else if (sLid.equals("010")) {
							open = k3Open;
			            }
						// The flag is false between the end of a countdown and the arrival of the
						// next period's reply; ids not in the chain above also stay false and get
						// the toast.
						if (open) {
							Intent i = getLotteryIntent(sLid);
							startActivity(i);
						}else{
							ToastUtil.showToast(BuyLotteryActivity.this.getApplicationContext(), "正在获取下一期数据");
						}
		            }
		        });
				scrollView.contentLayout.addView(item);
			}
		}
		scrollView.startAnimation(fadeInAnimation);
		}
	}


	/**
	 * Runs one full load: onPreExecute clears the rows and timers, doInBackground posts the
	 * captured body off the main thread, and onPostExecute parses the reply and rebuilds the rows.
	 */
	private class RequsetDataTask extends AsyncTask<Void, Void, Void>{
		// The body is taken when the task is created and the reply stays in the task until
		// onPostExecute, so a single-lottery reload cannot swap either of them.
		private final byte[] body = requestBody;
		private byte[] data;
		
		@Override
		protected Void doInBackground(Void... params){
			HttpProxy http = new HttpProxy(GetString.propertyValue);
			data = http.post(body);
			return null;
		}

		@Override
		protected void onPostExecute(Void result){
			// A reply that arrives after onDestroy is dropped before any field or view is touched.
			if (destroyed) {
				return;
			}
			responseData = data;
			loadingBar.setVisibility(View.GONE);
			resultLoadingBar.setVisibility(View.GONE);
				try{
					RefreshableScrollView view = scrollView;
					// Completes the pull-to-refresh header: it stamps the update time as month-day
					// and clock time, redraws the header and scrolls back to the top.
					view.refreshState = 3;
					TextView lastUpdateText = view.lastUpdateText;
					Date date = view.lastUpdateTime = new Date();
					lastUpdateText.setText("最近更新:" + new SimpleDateFormat("MM-dd HH:mm:ss").format(date));
					view.updateHeader();
					view.invalidate();
					view.scrollTo(0, 0);

					new StringBuilder("BuyLotteryActivity-unparsedData-result:").append(responseData);
					LogUtil.log();
					if(responseData != null){
						LotteryUtil   encoder = new LotteryUtil();
						int                  firstByte = encoder.readShort(responseData, 0);
						LogUtil.log();
						// 3000 marks an error response
						if(firstByte != 3000){
							HashMap       lotteries;
							// skip the leading string, then read the item count
							int index = 2;
							String leadingText = encoder.readStringWithByteLength(responseData, index);
							index = index + 1 + leadingText.length();
							int count = encoder.readByte(responseData, index);
							index = index + 1;
							// The map is looked up by the ids from lotteryIds and by pendingLid.
							lotteries = NewestLotteryOpenTimeParser.parseOpenTimeMap(responseData, index, count);

							// notices is read from Settings.dataMap after buildGongGaoText and
							// before the map is cleared; the marquee click puts the list back into
							// the map for NoticeDataActivity.
							noticeText = NewestLotteryOpenTimeParser.buildGongGaoText(responseData);
							notices = (ArrayList)Settings.dataMap.get("gongGaoBeans");
							Settings.dataMap.clear();

							// The pending lottery is checked against the reply itself, because no
							// open flag is set yet; flags are set only when showLotteries starts
							// the timers.
							if (!TextUtils.isEmpty(pendingLid)) {
								Object item = lotteries.get(pendingLid);
								if (item != null) {
									Intent intent = getLotteryIntent(pendingLid);
									startActivity(intent);
								}else{
									ToastUtil.showToast(getApplicationContext(), "正在获取下一期数据");
								}
							}
							showLotteries(lotteries);
						}else{
							new StringBuilder("BuyLotteryActivity-error:").append(ErrorParser.parseError(responseData));
							LogUtil.log();
							Toast.makeText(BuyLotteryActivity.this, "服务器忙，请稍后再试！", Toast.LENGTH_SHORT).show();
							connectionFailImg.setVisibility(View.VISIBLE);
						}
					}else{
						LogUtil.log();
						connectionFailImg.setVisibility(View.VISIBLE);
						HttpUtil.checkNetwork(BuyLotteryActivity.this);
					}
				}catch(Exception e){
					LogUtil.log();
				}
			long end = System.currentTimeMillis();
			new StringBuilder("cost-time:").append(end - startTime);
			LogUtil.log();
		}

		@Override
		protected void onPreExecute(){
			// Cancelling every timer here means each row's countdown restarts from the new reply,
			// while the old rows and their text views are dropped.
			connectionFailImg.setVisibility(View.GONE);
			scrollView.contentLayout.removeAllViews();
			cancelCountDowns(countDownTimers);
			loadingBar.setVisibility(View.VISIBLE);
			resultLoadingBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Handles the back button and the marquee, holding the activity directly in a static nested
	 * class.
	 */
	static class MyClickListenre implements View.OnClickListener{

		private final BuyLotteryActivity applicationContextlicaiActivity;

		MyClickListenre(BuyLotteryActivity applicationcontextlicaiActivity) {
			applicationContextlicaiActivity = applicationcontextlicaiActivity;
		}

		@Override
		public void onClick(View v){
			if(v.getId() == R.id.top_back_btn){
				applicationContextlicaiActivity.finish();
				// Besides finishing this screen, the back action broadcasts this action with extra
				// action set to 100 to any registered receiver.
				Intent intent = new Intent("com.ralrolor.safelottery.intent.action.allactivity");
				intent.putExtra("action", 100);
				applicationContextlicaiActivity.sendBroadcast(intent);
			}else if(v.getId() == R.id.marquee_txt){
				// Before a full load has produced notices, a marquee tap does nothing.
				if (applicationContextlicaiActivity.notices != null) {
					Settings.dataMap.put("gongGaoBeans", applicationContextlicaiActivity.notices);
					Intent intent = new Intent(applicationContextlicaiActivity,
							NoticeDataActivity.class);
					applicationContextlicaiActivity.startActivity(intent);
				}
			}
		}
		
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Set before the timers are cancelled, so callbacks already posted to the main thread see
		// it and return.
		destroyed = true;
		cancelCountDowns(countDownTimers);
	}
	
	/**
	 * Counts one row down to its lottery's next open time in one-second ticks; totalTime is the
	 * nextOpenTime value, used as remaining milliseconds.
	 */
	static class MyCount extends CountDownTimer{
		TextView issueText;
		TextView countdownText;
		String lotteryId;
		private final BuyLotteryActivity applicationContextlicaiActivitytest4;
		
		public MyCount(BuyLotteryActivity applicationcontextlicaiActivitytest4, long totalTime, TextView txt, TextView iText, String s, String drawNumbers){
			super(totalTime, 1000);
			applicationContextlicaiActivitytest4 = applicationcontextlicaiActivitytest4;
			countdownText = txt;
			issueText = iText;
			lotteryId = s;
			// The constructor also writes the row's period label and marks the lottery open, so
			// creating a MyCount is what makes a row clickable.
			issueText.setText("第"+drawNumbers+"期");
			if (s.equals("001")) {
				applicationcontextlicaiActivitytest4.ssqOpen = true;
			} else if (s.equals("108")) {
				applicationcontextlicaiActivitytest4.p3Open = true;
			} else if (s.equals("010")) {
				applicationcontextlicaiActivitytest4.k3Open = true;
			} else if (s.equals("113")) {
				applicationcontextlicaiActivitytest4.dltOpen = true;
			} else if (s.equals("002")) {
				applicationcontextlicaiActivitytest4.d3Open = true;
			} else if (s.equals("107")) {
				applicationcontextlicaiActivitytest4.y11x5Open = true;
			} else if (s.equals("006")) {
				applicationcontextlicaiActivitytest4.sscOpen = true;
			} else if (s.equals("300")) {
				applicationcontextlicaiActivitytest4.cz14Open = true;
			} else if (s.equals("200")) {
				applicationcontextlicaiActivitytest4.jzOpen = true;
			}
		}

			@Override
			public void onFinish(){
				countdownText.setText("正在获取下一期数据");
				this.cancel();

				// One second after this countdown ends, the runnable clears this lottery's open
				// flag and asks for only this lottery's next period. It reuses the activity's
				// requestBody and responseData fields and sends the request from a worker thread.
				new Handler().postDelayed(new Runnable() {

					public void run() {
						if (applicationContextlicaiActivitytest4.destroyed) {
							return;
						}
						// Clearing the flag makes taps show the waiting toast until the reply
						// below starts a fresh timer.
						if (lotteryId.equals("001")) {
							applicationContextlicaiActivitytest4.ssqOpen = false;
						} else if (lotteryId.equals("108")) {
							applicationContextlicaiActivitytest4.p3Open = false;
						} else if (lotteryId.equals("010")) {
							applicationContextlicaiActivitytest4.k3Open = false;
						} else if (lotteryId.equals("113")) {
							applicationContextlicaiActivitytest4.dltOpen = false;
						} else if (lotteryId.equals("002")) {
							applicationContextlicaiActivitytest4.d3Open = false;
						} else if (lotteryId.equals("107")) {
							applicationContextlicaiActivitytest4.y11x5Open = false;
						} else if (lotteryId.equals("006")) {
							applicationContextlicaiActivitytest4.sscOpen = false;
						} else if (lotteryId.equals("300")) {
							applicationContextlicaiActivitytest4.cz14Open = false;
						} else if (lotteryId.equals("200")) {
							applicationContextlicaiActivitytest4.jzOpen = true;
						}
						// buildRequest overwrites the shared requestBody, so the body is copied to
						// a local before the worker thread starts.
						applicationContextlicaiActivitytest4.buildRequest(lotteryId);
						final byte[] body = applicationContextlicaiActivitytest4.requestBody;
						// Created on the main thread, so the worker's result is parsed and shown
						// back on the main thread.
						final Handler handler = new Handler();
						new Thread(new Runnable() {
							public void run() {
								HttpProxy http = new HttpProxy(GetString.propertyValue);
								final byte[] data = http.post(body);
								handler.post(new Runnable() {
									public void run() {
										if (applicationContextlicaiActivitytest4.destroyed) {
											return;
										}
										applicationContextlicaiActivitytest4.responseData = data;
										try {
											LogUtil.log();
											if (applicationContextlicaiActivitytest4.responseData != null) {
												LotteryUtil encoder = new LotteryUtil();
												if (encoder.readShort(applicationContextlicaiActivitytest4.responseData, 0) != 3000) {
													int index = 2;
													String result = encoder.readStringWithByteLength(applicationContextlicaiActivitytest4.responseData, index);
													index = index + 1 + result.length();
													int count = encoder.readByte(applicationContextlicaiActivitytest4.responseData, index);
													index = index + 1;
													// Unlike the full load, this reply is read as a list
													// and only its first entry is used; an empty list
													// makes get(0) throw, and the catch only prints
													// that.
													ArrayList openTimes = NewestLotteryOpenTimeParser.parseOpenTimeList(applicationContextlicaiActivitytest4.responseData, index, count);
													applicationContextlicaiActivitytest4.openTimes.clear();
													// The list is replaced, not refilled; the clear
													// empties only the old list.
													applicationContextlicaiActivitytest4.openTimes = openTimes;
													NewestLotteryOpenTime newestInfo = (NewestLotteryOpenTime) applicationContextlicaiActivitytest4.openTimes.get(0);

													if (newestInfo != null) {
														// A non-positive next time starts no timer and shows
														// the network-error text on the row instead.
														if (newestInfo.nextOpenTime > 0) {
															Settings.saveOpenTime(newestInfo);
															// The new timer reuses this row's text views and is
															// added to countDownTimers, so a refresh or
															// onDestroy can cancel it.
															MyCount timer = new MyCount(applicationContextlicaiActivitytest4, newestInfo.nextOpenTime, countdownText ,issueText, newestInfo.issueNumber,newestInfo.drawNumbers);
															timer.start();
															applicationContextlicaiActivitytest4.countDownTimers.add(timer);
														} else {
															countdownText.setText("网络错误");
														}
													}
												} else {
													countdownText.setText("网络错误");
												}
											} else if (HttpUtil.isNetworkAvailable(applicationContextlicaiActivitytest4)) {
												countdownText.setText("网络错误");
											} else {
												countdownText.setText("无可用网络");
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
						}).start();
					}
				}, 1000);
			}
			
			@Override
			public void onTick(long millisUntilFinished){
				// For 90061000 ms left: 90061 s is 1 day, 25 % 24 = 1 hour, 1501 % 60 = 1 minute
				// and 1 second, shown as 1天1小时1分钟01秒. Only the seconds are zero-padded.
				countdownText.setText(	millisUntilFinished/1000/60/60/24 + "天" +
						(millisUntilFinished/1000/60/60%24) + "小时" +
						(millisUntilFinished/1000/60%60) + "分钟" +
						(millisUntilFinished/1000%60 >= 10 ?
								millisUntilFinished/1000%60:
									("0" + millisUntilFinished/1000%60 ))+ "秒" );
			// For ids 006, 107 and 010, the remaining time is also copied into static GetString
			// fields on every tick.
			if("006".equals(lotteryId)){
					GetString.sscCountdown = millisUntilFinished;
			}else if("107".equals(lotteryId)){
					GetString.orderCount = millisUntilFinished;
			}else if("010".equals(lotteryId)){
					GetString.updateTime = millisUntilFinished;
			}
		}
	}

	/**
	 * Maps a lottery id to its screen class, then adds the result key from LotteryId and the raw
	 * id under lid.
	 */
	private Intent getLotteryIntent(String sLid) {
		Intent intent = null;
		if (sLid.equals("001")) {
			intent = new Intent(this, SSQActivity.class);
		} else if (sLid.equals("108")) {
			intent = new Intent(this, P3Activity.class);
		}else if (sLid.equals("010")){
			intent = new Intent(this, K3Activity.class);
		} else if (sLid.equals("113")) {
			intent = new Intent(this, DLTActivity.class);
		} else if (sLid.equals("002")) {
			intent = new Intent(this, D3Activity.class);
		} else if (sLid.equals("107")) {
			intent = new Intent(this, Y11x5Activity.class);
		} else if (sLid.equals("006")) {
			intent = new Intent(this, SSCActivity.class);
		} else if (sLid.equals("200")) {
			intent = new Intent(this, JZActivity.class);
		} else if (sLid.equals("300")) {
			intent = new Intent(this, CZ14ChoiceActivity.class);
		}
		
		intent.putExtra(BaseLotteryActivity.KEY_LOTTERY,LotteryId.getResultKey(sLid));
		intent.putExtra("lid",sLid);
		return intent;
	}

	 /**
	  * Every element must be a MyCount; the list is emptied afterwards, so it holds only timers
	  * started since the last call.
	  */
	 private static void cancelCountDowns(ArrayList countDowns){
		for(Iterator it = countDowns.iterator(); it.hasNext();){
			MyCount timer     = (MyCount)it.next();
			timer.cancel();
		}
		countDowns.clear();
	}
}
