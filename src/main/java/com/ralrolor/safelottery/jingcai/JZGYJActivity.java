package com.ralrolor.safelottery.jingcai;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.activity.BaseActivity;
import com.ralrolor.safelottery.activity.HelpDetailActivity;
import com.ralrolor.safelottery.bean.JZGuanJunBean;
import com.ralrolor.safelottery.custom_control.BeiTouZHDialog;
import com.ralrolor.safelottery.custom_control.BeiTouZHDialog.BbeiTouZHDialogListener;
import com.ralrolor.safelottery.custom_control.NormalAlertDialog;
import com.ralrolor.safelottery.custom_control.NormalAlertDialog.OnButtonOnClickListener;
import com.ralrolor.safelottery.custom_control.PurchaseRechargeDialog;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.LotteryUtil;
import com.fenvetix.library.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Screen for the champion bet: loads entries page by page, tracks selections and the multiple, and
 * submits one purchase. All network work runs in RequSetDataTask, which branches on requestType.
 */
public class JZGYJActivity extends BaseActivity implements View.OnClickListener {
	private Button menuButton;
	Spinner issueSpinner;
	private Button beiTouButton;
	/**对界面中ListView的声明*/
	private ListView listView;
	/**对List界面上的进度条ProgressBar的引用 */
	ProgressBar progressBar;
	/**对List界面上动态文本提示的引用 */
	TextView promptText;
	
	private TextView titleText;
	private TextView fieldText;
	private Button refreshButton;
	private LinearLayout selectLayout;
	private LinearLayout clearLayout;
	private LinearLayout randomLayout;
	TextView beiTouText;
	private BeiTouZHDialog beiTouDialog;
	
	private TextView moneyText;
	private LinearLayout combineLayout;
	private LinearLayout betLayout;
	Dialog buyDialog;
	/** 标识位变量，判断List界面是否处于加载数据的状态 */
	boolean loading;
	/** 用于存放已启期号的数组对象  */
	ArrayList<String> issueList;
	/** 服务器返回的期号串，以#分隔 */
	String issues;
	/** 代表选中期号的字符串 */
	String issue = "";
	/** 用于存放每次查询服务器后返回的具体比赛的数组 */
	ArrayList<JZGuanJunBean> beans;
	/** 相对List界面行布局适配器 */
	JZGYJActivity$GameAdapter adapter;
	/** 最近解析出的赛事对象的引用 */
	private JZGuanJunBean currentBean;
	/** 赛事数目 */
	int gameCount;
	/** 注数 */
	int totalBets;
	/** 已选赛事数 */
	int selectedCount;
	/** 所投总金额 */
	int cost; 
	/** 每条发送到HTTP代理的文本数据 */
	String betContent;
	/** 所选赛事的编号串 */
	private String selectedIds; 
	
	/****************查询相关***************************/
	final private String listKind = "list"; 
	/** 代表当前查询的List页码 */
	int page = 1;
	/** 代表当前查询一共的List页码数目 */
	int totalPages;	
	/*****************投注相关****************************/
	/** 代表当前选中的比赛要提交的投注倍数 */
	int multiple = 1;
	/**
	 * Picks the task branch, 1 for query and 2 for buy. The task reads it in all three phases, so
	 * it must not change while a task runs. buildSelection sets it to 2, and the buy result
	 * handler sets it back to 1.
	 */
	int requestType = 1;
	/******************定义发送请求的类型变量**************/
	/**  请求类型，1表示查询可投注的赛事 */
	final private int kindQuery = 1;
	/**  请求类型，2表示发送投注请求 */
	final private int kindBuy = 2;
	ArrayList<String> endTimes = new ArrayList<String>();
	private int clickedId; 
	private LotteryUtil lotteryUtil = new LotteryUtil();
	
	int ticketType = 1;
	/** 进度对话框 */
	ProgressDialog progressDialog;
	private int mode = 1;
	
	/**
	 * Issue string last used to fill the spinner. The spinner is rebuilt only when the server
	 * sends a different string.
	 */
	String lastIssues = "";
	@Override
	public void onClick(View view) {
		clickedId = view.getId();
		if(clickedId == R.id.zch_choice_title_button_menu || clickedId == R.id.jz_field){
			// 标题菜单与场次文字不做处理
		}else if (clickedId ==R.id.jz_refresh) {
			// Ignored while a request is running, so the list is not cleared under a load that is
			// still appending to beans.
			if (!loading) {
				refresh();
			}
		}else if (clickedId == R.id.shuangseqiu_clear) {
			if (selectedCount > 0) {
				final NormalAlertDialog dg = new NormalAlertDialog(this, "提示", "您确定要清空当前选择的赛事吗？");
				dg.listener = new OnButtonOnClickListener() {
					@Override
					public void onButtonClick() {
						// Resets the count and the bean flags together, so selectedCount keeps
						// matching the number of flagged beans.
						selectedCount = 0;
						multiple = 1;
						for (JZGuanJunBean bean : beans) {
							if (bean.selected) {
								bean.selected = false;
							}
						}
						updateSummary();
						beiTouText.setText(multiple + "倍");
						adapter.notifyDataSetChanged();		
					}
				};
				dg.show();
			}else {
				ToastUtil.showToast(getApplicationContext(), "您还没有选择任何场次");
			}
		}else if(clickedId == R.id.shuangseqiu_random){
			Intent intent = new Intent(this, HelpDetailActivity.class);
			intent.putExtra("kind", 25);
			startActivity(intent);
		}else if (clickedId == R.id.shuangseqiu_select) {
			if (!loading){
				if (selectedCount > 0) {
					if(GetString.pushEnabled){
						// The balance is held as a string. Double.valueOf throws
						// NumberFormatException if it is not numeric.
						double amountMoney = Double.valueOf(GetString.currentUser.remainMoney);
						double payMoney = Double.valueOf(cost);
						// Totals above 20000 are refused before the balance check. Exactly 20000
						// is allowed.
						if (payMoney > 20000) {
							ToastUtil.showToast(getApplicationContext(), R.string.zch_toast_prompt_money_beyond);
						}else {
							if (amountMoney < payMoney) {
								PurchaseRechargeDialog rechargeDialog = new PurchaseRechargeDialog(JZGYJActivity.this);
								// Shortfall example: balance 10, cost 16 gives 6.
								rechargeDialog.setRechargeAmount(payMoney - amountMoney);
								rechargeDialog.show();
							}else {
								// Must run before execute: it switches requestType to 2 and fills
								// betContent, which the task reads.
								buildSelection();
		 						new JZGYJActivity$RequSetDataTask(this,(byte)0).execute();
							}
						}
					}else {
						ToastUtil.showToast(getApplicationContext(), R.string.zch_toast_login_time_out);
						Intent intent = new Intent("com.ralrolor.safelottery.intent.action.allactivity");
						intent.putExtra("action", 100);
						sendBroadcast(intent);
					}
				}else {
					ToastUtil.showToast(this, " 请先选择球队");
				}
			}
		}else if (clickedId==R.id.jz_guanyajun_bt_tv ||clickedId==R.id.jz_guanyajun_bt_btn ) {
			// The dialog is created once and reused. Reopening it pushes the current multiple back
			// in, because clear, refresh and buy reset multiple to 1.
			if (!buyDialog.isShowing()) {
				if(beiTouDialog == null){
					beiTouDialog = new BeiTouZHDialog(this, multiple);
					beiTouDialog.listener = new BbeiTouZHDialogListener() {
						@Override
						public void onConfirm(int beishu, int periodIndex) {
							multiple = beishu;
							beiTouText.setText(multiple + "倍");
							updateSummary();
						}
					};
					beiTouDialog.show();
				}else {
					beiTouDialog.setSelected(multiple, -1);
					beiTouDialog.show();
				}
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.zch_jz_guanyajun);
		
		combineLayout = (LinearLayout) findViewById(R.id.jc_show_combine);
		betLayout = (LinearLayout) findViewById(R.id.jc_show_bet);
		
		menuButton = (Button) findViewById(R.id.zch_choice_title_button_menu);
		issueSpinner = (Spinner) findViewById(R.id.spinner);
		fieldText = (TextView) findViewById(R.id.jz_field);
		refreshButton = (Button) findViewById(R.id.jz_refresh);
		clearLayout = (LinearLayout) findViewById(R.id.shuangseqiu_clear);
		randomLayout = (LinearLayout) findViewById(R.id.shuangseqiu_random);
		selectLayout = (LinearLayout) findViewById(R.id.shuangseqiu_select);
		listView = (ListView) findViewById(R.id.listView);
		progressBar = (ProgressBar) findViewById(R.id.bet_record__progressbar);
		promptText = (TextView)findViewById(R.id.listViewTextPrompt);
		beiTouButton = (Button) findViewById(R.id.jz_guanyajun_bt_btn);
		beiTouText = (TextView) findViewById(R.id.jz_guanyajun_bt_tv);
		moneyText = (TextView) findViewById(R.id.moneyandzs);
		
		titleText = (TextView) findViewById(R.id.zch_choice_title_text);
		titleText.setText("猜冠军");
		menuButton.setVisibility(View.GONE);
		menuButton.setOnClickListener(this);
		fieldText.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		randomLayout.setOnClickListener(this);
		selectLayout.setOnClickListener(this);
		beiTouButton.setOnClickListener(this);
		beiTouText.setOnClickListener(this);
		moneyText.setOnClickListener(this);

		// Created up front because onClick and the buy result handler call isShowing on it.
		buyDialog = new Dialog(this, R.style.dialog);
		issueList = new ArrayList<String>();
		beans = new ArrayList<JZGuanJunBean>();
		
		// The adapter reads beans straight from this activity, so beans must exist first.
		adapter = new JZGYJActivity$GameAdapter(this, this);
		listView.setAdapter(adapter);	
		//提交请求开启线程去服务器获取当前支持投注的赛事数据
        new JZGYJActivity$RequSetDataTask(this,(byte) 0).execute();
        adapter.notifyDataSetChanged();
        /**
		 * 添加监听器，滚动到列表末端时加载下一页
		 */
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			/**最后一个可见项之后的位置**/
			int lastIndex;
			/**列表项总数**/
			int totalItems;
	        @Override
	        public void onScrollStateChanged(AbsListView view, int scrollState) {
	            //滑动到最后一个  scrollState：当前滚动状态 
	            if (lastIndex == totalItems) { 
	                if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
	                	if (!loading) {
		                	if(page < totalPages){
		                        // Incremented before the task starts, because request() sends page
		                        // as the page index.
		                        page++; 
		                        new JZGYJActivity$RequSetDataTask(JZGYJActivity.this,(byte)0).execute();
							}
						}
	                }
	            }
	        } 
	        
	        /*
	         * {param firstVisibleItem：这次滚动屏幕顶部看到的数据在数组里面的索引}}
	         * {param visibleItemCount：这个屏幕看到点了多少项（不完全的也算）}
	         * {param totalItemCount：可滚动的项目的个数}}
	         */
	        //滚动时一直回调，直到停止滚动时才停止回调，单击时回调一次
	        @Override
	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {   
	        	// Example: first 10, visible 5, total 15 gives lastIndex 15, which means the list
	        	// is at the bottom.
	        	lastIndex = firstVisibleItem + visibleItemCount;
				totalItems = totalItemCount;
	        }
	    });

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 解析服务器返回的请求查询“可投注赛事”窗口信息时候的字节数组，
	 * 并将其解析成页面上可以用到的数据
	 * @param count 要解析的赛事数目
	 * @param data 服务器返回的字节数组
	 * @param cursor 开始解析的位置
	 * @throws UnsupportedEncodingException
	 */
	final void parseBeans(int count, byte[] data, int cursor) throws UnsupportedEncodingException {
		for (int i = 0; i < count; i++) {			
			int number ;
			number = LotteryUtil.readByte(data, cursor) & 0xFF;
			String leagueNameShort = LotteryUtil.readStringWithByteLength(data, cursor);
			cursor = 1+ cursor + number;
			number =LotteryUtil.readByte(data, cursor) & 0xFF;
			
			String field = LotteryUtil.readStringWithByteLength(data, cursor);
			cursor =1+ cursor + number;
			number =LotteryUtil.readByte(data, cursor) & 0xFF;
			String team0 = LotteryUtil.readStringWithByteLength(data, cursor);
			cursor = 1+cursor  + number;
			number =LotteryUtil.readByte(data, cursor) & 0xFF;
			String team1 = LotteryUtil.readStringWithByteLength(data, cursor);
			cursor = 1+cursor  + number;
			// This field is skipped without being read as text. So are the two after end time.
			number = LotteryUtil.readByte(data, cursor) & 0xFF;
			cursor =1+cursor + number;
			number = LotteryUtil.readByte(data, cursor) & 0xFF;
			
			String endTime = LotteryUtil.readStringWithByteLength(data, cursor);
			cursor =1+ cursor+ number;
			number = LotteryUtil.readByte(data, cursor) & 0xFF;
			cursor = 1+cursor  + number;
			number = LotteryUtil.readByte(data, cursor) & 0xFF;
			cursor = 1+cursor  + number;
			number = LotteryUtil.readByte(data, cursor) & 0xFF;
			
			String bwin = LotteryUtil.readStringWithByteLength(data, cursor);
			cursor = 1+cursor + number; 
			number = LotteryUtil.readByte(data, cursor) & 0xFF;
			
			String odds = LotteryUtil.readStringWithByteLength(data, cursor);
			cursor = 1+cursor + number; 
			currentBean = new JZGuanJunBean(leagueNameShort, team0, field, team1, endTime, bwin, odds);
			
			beans.add(currentBean);
			if (Settings.DEBUG)
				System.out.println(currentBean.toString());
		}

		// Counts all pages loaded so far, not only this page.
		gameCount = beans.size();
	}
	/**
	 * 该函数用于清除相关变量以及重新刷新比赛List
	 */
	final void refresh() {
		gameCount = 0;
		selectedCount = 0;
		multiple = 1;
		updateSummary();
		beiTouText.setText(multiple + "倍");
		
		beans.clear();
		endTimes.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		new JZGYJActivity$RequSetDataTask(this,(byte) 0).execute();
		listView.startLayoutAnimation();
	}
	
	/**
	 * 该函数用于构建页面上所选的比赛资料
	 */
	private void buildSelection() {
		requestType = kindBuy;
		betContent= "";
		selectedIds = "";
		StringBuffer intValues = new StringBuffer(); 
		for (JZGuanJunBean bean: beans) {
			if (bean.selected) {
				intValues.append(bean.id).append(",");
			}
		}
		intValues.deleteCharAt(intValues.length() - 1);
		selectedIds = intValues.toString();
		String summary; 
		summary = "-01-" + totalBets;
		// Appends to the same buffer, so betContent starts with selectedIds.
		betContent = intValues.append(summary).toString();
	}

	/**
	 * 让相关显示比赛详细资料的变量整体更新一次
	 * 
	 */
	final void updateSummary() {
		totalBets = selectedCount;
		cost = totalBets * multiple * 2;
		fieldText.setText("可投注" + gameCount + "场，已选" + selectedCount + "场");
		moneyText.setText("共" + totalBets + "注," + cost + "元");
	}

}
