/*
 * Shows a paged list of champion-betting entries fetched from a server in a length-prefixed binary
 * format, lets the user tick entries and pick a multiple, and submits a purchase. All network work
 * goes through RequSetDataTask, which reads the activity's requestType field to choose between a
 * query (1) and a buy (2). onPreExecute sets loading, onPostExecute clears it, and after a buy it
 * sets requestType back to 1. GameAdapter renders the shared beans list and changes selectedCount
 * through checkbox clicks, and updateSummary derives the bet count and cost from selectedCount and
 * multiple. Scrolling to the end appends the next page through parseBeans, while refresh clears
 * everything and reloads page 1.
 */
package com.ralrolor.safelottery.jingcai;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.activity.BaseActivity;
import com.ralrolor.safelottery.activity.HelpDetailActivity;
import com.ralrolor.safelottery.bean.JZGuanJunBean;
import com.ralrolor.safelottery.custom_control.BeiTouZHDialog;
import com.ralrolor.safelottery.custom_control.BeiTouZHDialog.BbeiTouZHDialogListener;
import com.ralrolor.safelottery.custom_control.NormalAlertDialog;
import com.ralrolor.safelottery.custom_control.NormalAlertDialog.OnButtonOnClickListener;
import com.ralrolor.safelottery.custom_control.PurchaseRechargeDialog;
import com.ralrolor.safelottery.lazyloadimage.ImageLoader;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.HttpProxy;
import com.ralrolor.safelottery.util.HttpUtil;
import com.ralrolor.safelottery.util.LotteryUtil;
import com.ralrolor.safelottery.util.MethodUtils;
import com.fenvetix.library.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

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
	GameAdapter adapter;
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
	 * Read by RequSetDataTask in onPreExecute, request and onPostExecute to pick the query (1) or
	 * buy (2) path. buildSelection sets it to 2, and onPostExecute sets it back to 1 once a buy
	 * finishes, whatever the outcome.
	 */
	int requestType = 1;
	/******************定义发送请求的类型变量**************/
	/**  请求类型，1表示查询可投注的赛事 */
	final private int kindQuery = 1;
	/**  请求类型，2表示发送投注请求 */
	final private int kindBuy = 2;
	/**
	 * Filled by GameAdapter.getView only when its size equals the row position, so each end time
	 * is appended once, in row order, as rows are first bound. refresh empties it.
	 */
	ArrayList<String> endTimes = new ArrayList<String>();
	private int clickedId; 
	private LotteryUtil lotteryUtil = new LotteryUtil();
	
	int ticketType = 1;
	/** 进度对话框 */
	ProgressDialog progressDialog;
	private int mode = 1;
	
	/**
	 * The issue string that last built the spinner. onPostExecute compares it with issues so that
	 * a query returning the same issue list does not rebuild the spinner or re-register its
	 * selection listener.
	 */
	String lastIssues = "";
	@Override
	public void onClick(View view) {
		// Dispatches on the clicked view's id. Ids that match no branch, such as moneyText's, do
		// nothing.
		clickedId = view.getId();
		if(clickedId == R.id.zch_choice_title_button_menu || clickedId == R.id.jz_field){
			// 标题菜单与场次文字不做处理
		}else if (clickedId ==R.id.jz_refresh) {
			// refresh runs only when no task is in flight, because it clears beans and the page
			// counter that a running query depends on.
			if (!loading) {
				refresh();
			}
		}else if (clickedId == R.id.shuangseqiu_clear) {
			if (selectedCount > 0) {
				final NormalAlertDialog dg = new NormalAlertDialog(this, "提示", "您确定要清空当前选择的赛事吗？");
				dg.listener = new OnButtonOnClickListener() {
					@Override
					public void onButtonClick() {
						// On confirm, the count, the multiple and every bean flag are reset first,
						// so that updateSummary and the adapter redraw show zero bets and unticked
						// rows.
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
					// When GetString.pushEnabled is false, no purchase is attempted. Instead a
					// timeout toast is shown and a broadcast carrying action 100 is sent.
					if(GetString.pushEnabled){
						// Balance and cost are compared as doubles. A cost above 20000 is rejected
						// first. A balance below the cost opens a recharge dialog preset to the
						// shortfall, e.g. balance 10 and cost 24 asks for 14.
						double amountMoney = Double.valueOf(GetString.currentUser.remainMoney);
						double payMoney = Double.valueOf(cost);
						if (payMoney > 20000) {
							ToastUtil.showToast(getApplicationContext(), R.string.zch_toast_prompt_money_beyond);
						}else {
							if (amountMoney < payMoney) {
								PurchaseRechargeDialog rechargeDialog = new PurchaseRechargeDialog(JZGYJActivity.this);
								rechargeDialog.setRechargeAmount(payMoney - amountMoney);
								rechargeDialog.show();
							}else {
								// buildSelection must run before the task starts, because it
								// switches requestType to 2 and fills betContent, which the task's
								// buy branch then sends.
								buildSelection();
		 						new RequSetDataTask(this,(byte)0).execute();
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
			// The multiple dialog opens only while the purchase result dialog is hidden. It is
			// built once, and later opens are given the current multiple through setSelected.
			// onConfirm stores the new multiple and recomputes the cost.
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

		// Created up front because onClick and onPostExecute both call isShowing on it before any
		// purchase has been made.
		buyDialog = new Dialog(this, R.style.dialog);
		issueList = new ArrayList<String>();
		beans = new ArrayList<JZGuanJunBean>();
		
		// The adapter reads the activity's beans list directly, so beans must be created before
		// the adapter is attached.
		adapter = new GameAdapter(this, this);
		listView.setAdapter(adapter);	
		//提交请求开启线程去服务器获取当前支持投注的赛事数据
        new RequSetDataTask(this,(byte) 0).execute();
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
	                // The next page is requested only when the last row is visible, the list is
	                // idle or flinging, no task is running and more pages exist. For example, with
	                // page 1 of 3 this loads page 2, and nothing more is fetched once page reaches
	                // 3.
	                if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
	                	if (!loading) {
		                	if(page < totalPages){
		                        page++; 
		                        new RequSetDataTask(JZGYJActivity.this,(byte)0).execute();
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
	        	// lastIndex is one past the last visible row, so it equals totalItems when the
	        	// bottom row is on screen. For example, first 10 + visible 5 = 15 matches a total
	        	// of 15.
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
		// Each record is a run of byte-length-prefixed strings. For every field, the length byte
		// is masked to 0..255, the string is read at the same cursor, and the cursor then moves
		// past the length byte and the text. For example, a length byte of 3 at cursor 5 moves the
		// cursor to 9.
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
			// This field is stepped over without reading it. The record order is: league, field,
			// team0, team1, one skipped string, endTime, two skipped strings, bwin, odds.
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
			// Arguments are passed in the order league, team0, field, team1, endTime, bwin, odds,
			// which differs from the order read.
			currentBean = new JZGuanJunBean(leagueNameShort, team0, field, team1, endTime, bwin, odds);
			
			beans.add(currentBean);
			if (Settings.DEBUG)
				System.out.println(currentBean.toString());
		}

		// beans accumulates across pages, so gameCount is the total over all loaded pages, not
		// just the last one parsed.
		gameCount = beans.size();
	}
	/**
	 * 该函数用于清除相关变量以及重新刷新比赛List
	 */
	final void refresh() {
		// Counters, the multiple and the summary text are reset before the list is cleared, so the
		// header shows zero while the new page 1 loads.
		gameCount = 0;
		selectedCount = 0;
		multiple = 1;
		updateSummary();
		beiTouText.setText(multiple + "倍");
		
		beans.clear();
		endTimes.clear();
		adapter.notifyDataSetChanged();
		// page goes back to 1 before the query, because the request encodes activity.page and the
		// scroll listener compares it with totalPages.
		page = 1;
		new RequSetDataTask(this,(byte) 0).execute();
		listView.startLayoutAnimation();
	}
	
	/**
	 * 该函数用于构建页面上所选的比赛资料
	 */
	private void buildSelection() {
		// Setting kindBuy here is what routes the next RequSetDataTask to the purchase request.
		requestType = kindBuy;
		betContent= "";
		selectedIds = "";
		// Builds a comma-separated list of selected bean ids.
		StringBuffer intValues = new StringBuffer(); 
		for (JZGuanJunBean bean: beans) {
			if (bean.selected) {
				intValues.append(bean.id).append(",");
			}
		}
		// Removes the trailing comma. This relies on at least one selected bean, which onClick
		// ensures by checking selectedCount > 0.
		intValues.deleteCharAt(intValues.length() - 1);
		selectedIds = intValues.toString();
		String summary; 
		summary = "-01-" + totalBets;
		// intValues still holds the id list, so the bet string is the ids followed by the summary.
		// For example, ids 7 and 9 with 2 bets give selectedIds "7,9" and betContent "7,9-01-2".
		betContent = intValues.append(summary).toString();
	}

	/**
	 * 让相关显示比赛详细资料的变量整体更新一次
	 * 
	 */
	final void updateSummary() {
		// Each selected entry is one bet. Cost is bets times multiple times 2, e.g. 3 selected at
		// 5x costs 30.
		totalBets = selectedCount;
		cost = totalBets * multiple * 2;
		fieldText.setText("可投注" + gameCount + "场，已选" + selectedCount + "场");
		moneyText.setText("共" + totalBets + "注," + cost + "元");
	}

	 /**
	  * A list adapter with no data of its own: count, items and rows all come from the activity's
	  * beans list. Each row's checkbox writes the bean's selected flag and adjusts the activity's
	  * selectedCount, then recomputes the summary.
	  */
	 static class GameAdapter extends BaseAdapter 
	 {
		private LayoutInflater inflater;
		private Context context;
		final JZGYJActivity activity;
	
		private ImageLoader imageLoader;
		public GameAdapter(JZGYJActivity jzgyjactivity,Context context) {
			activity = jzgyjactivity;
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			// The image loader is given the application context, not the activity.
			imageLoader = new ImageLoader(this.context.getApplicationContext());
		}

		@Override
		public int getCount() {
			return activity.beans.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final Holder holder;
			// Views are recycled: a new row is inflated with its child views cached in a Holder
			// tag, and a reused row gets its Holder back from the tag.
			if (convertView == null) {

				holder = new Holder();
				convertView = inflater.inflate(R.layout.zch_jz_guanyajun_items, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.jz_gyj_icon);
				holder.matchName = (TextView) convertView.findViewById(R.id.jz_gyj_match_name);
				holder.team0 = (TextView) convertView.findViewById(R.id.jz_gyj_team_0);
				holder.team1 = (TextView) convertView.findViewById(R.id.jz_gyj_team_1);
				holder.bwin = (TextView) convertView.findViewById(R.id.jz_gyj_bwin);
				holder.endTime = (TextView) convertView.findViewById(R.id.jz_gyj_end_time);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.jz_gyj_cb);
		
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final JZGuanJunBean bean = activity.beans.get(position);
			// The icon address is built by prefixing a fixed host and port to the bean's iconUrl
			// path.
			String imageUrl ="http://203.0.113.61:8080" + bean.iconUrl;
			imageLoader.displayImage(imageUrl, holder.icon);
			holder.matchName.setText(bean.matchName);
			holder.team0.setText(bean.team0);
			holder.team1.setText(bean.team1);	
			holder.bwin.setText(bean.bwin);
			holder.endTime.setText(bean.endTime);
			if (activity.endTimes.size() == position) activity.endTimes.add(bean.endTime);
		 
			// A new listener is attached on every bind, capturing this position's bean and holder,
			// so a recycled checkbox updates the bean it now shows. setChecked below does not fire
			// an OnClickListener, so restoring the ticked state leaves selectedCount unchanged.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bean.selected= holder.checkBox.isChecked();
					if (holder.checkBox.isChecked())
					{
						activity.selectedCount++;
					}
					else
					{
						activity.selectedCount--;
					}
					activity.updateSummary();
				}
			});
		
			holder.checkBox.setChecked(bean.selected);
		
			return convertView;
		}

	}

	 /**
	  * Caches a row's child views so that getView skips findViewById on recycled rows.
	  */
	 static class Holder {
		ImageView icon;
		TextView matchName;//名字
	    TextView team0;	//甲队
	    TextView team1;	//乙队
	    TextView bwin;
	    TextView endTime;//结束时间
		CheckBox checkBox;
	}

	 /**
	  * Runs one network request for its activity. The work it does is decided by
	  * activity.requestType when each callback runs, not by how the task was constructed.
	  */
	 static class RequSetDataTask extends AsyncTask {
		final JZGYJActivity activity;

		private RequSetDataTask(JZGYJActivity activity) {
			this.activity = activity;
		}

		/**
		 * The byte argument is ignored. This constructor only forwards to the private one.
		 */
		RequSetDataTask(JZGYJActivity activity, byte b) {
			this(activity);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return request();
		}

		@Override
		protected void onPostExecute(Object objResult) {
			// Result codes from request: 10 success, 11 purchase refused, 12 server busy, -1 no
			// response or an exception.
			Integer result = (Integer) objResult;
			switch (activity.requestType) {
			case 1:
				activity.progressBar.setVisibility(View.GONE);
				String promptString = "";
				if (result == 10) {
					activity.updateSummary();
					activity.adapter.notifyDataSetChanged();

					if (activity.gameCount == 0) {
						promptString = "当前没有可投赛事，请稍后再试！";
					}
					// The spinner is rebuilt only when the query returned a non-empty issue string
					// that differs from the one already shown.
					if (!TextUtils.isEmpty(activity.issues)) {
						if (!activity.lastIssues.equals(activity.issues))
						{
							activity.lastIssues = activity.issues;
							activity.issueList.clear();
							String[] issueArray = activity.lastIssues.split("#");
							for (String issueproposed : issueArray) {
								// Each issue is inserted at the front, which reverses the order: "a#b"
								// becomes [b, a], and selecting the last index picks "a".
								activity.issueList.add(0, issueproposed);
							}

							ArrayAdapter spinnerAdapter = new ArrayAdapter(
									activity,
									R.layout.zch_spinner_text_style_nomel,
									activity.issueList);

							spinnerAdapter
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							// Due to the reversal, the last index holds the first issue in the
							// server's string, and that issue becomes the current one.
							int selection = activity.issueList.size() - 1;
							// spinner 获取当前所选的期号
							activity.issueSpinner.setAdapter(spinnerAdapter);
							activity.issueSpinner.setSelection(selection);
							activity.issue = activity.issueList.get(selection).toString();
							activity.issueSpinner.setPrompt("请选择期次");
							// The listener ignores selections made while a task is running.
							// Otherwise it stores the chosen issue and reloads the list from page
							// 1 for it.
							activity.issueSpinner
									.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
										@Override
										public void onItemSelected(
												AdapterView<?> parent, View view,
												int position, long id) {
											if (!activity.loading) {
												activity.issue = activity.issueList.get(position)
														.toString();
												activity.refresh();
											}
										}

										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {
										}
									});
						}
					}
				} else if (result == 12) {
					promptString = "服务器忙，请重试！";
				} else if (result == -1) {
					promptString = "连接失败，请重试！";
					HttpUtil.checkNetwork(activity);
				}
				// The prompt is shown only when nothing has loaded. A successful query with
				// entries leaves promptString empty and the prompt hidden.
				if (activity.gameCount == 0) {
					activity.promptText.setVisibility(View.VISIBLE);
					activity.promptText.setText(promptString);
				}
				break;
			case 2:
				// Closes the progress dialog that onPreExecute opened for the buy.
				activity.progressDialog.dismiss();
				if (result == 10) {
					GetString.confirmed = true;
					if (!activity.buyDialog.isShowing()) {
				
						LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View layout = inflater.inflate(R.layout.zch_buy_lottery_scu_dialog, null);
						TextView zch_buy_lottery_scu_qihao = (TextView) layout
								.findViewById(R.id.buy_lottery_scu_qihao);
						TextView zch_buy_lottery_scu_beitou = (TextView) layout
								.findViewById(R.id.buy_lottery_scu_beitou);
						TextView zch_buy_lottery_scu_zhuihao = (TextView) layout
								.findViewById(R.id.buy_lottery_scu_zhuihao);
						ImageView zch_buy_lottery_scu_line2 = (ImageView) layout
								.findViewById(R.id.buy_lottery_scu_line2);
						zch_buy_lottery_scu_zhuihao.setVisibility(View.GONE);
						zch_buy_lottery_scu_line2.setVisibility(View.GONE);
					
						TextView zch_buy_lottery_scu_xiaofei = (TextView) layout
								.findViewById(R.id.buy_lottery_scu_xiaofei);
						TextView zch_buy_lottery_scu_yushe = (TextView) layout
								.findViewById(R.id.buy_lottery_scu_yue);
						Button networkConfirm = (Button) layout
								.findViewById(R.id.buy_lottery_scu_dt);
						Button networkNegative = (Button) layout
								.findViewById(R.id.buy_lottery_scu_ssq);

					
						double money = 0;
						// The balance is lowered locally by the cost and stored back as a string;
						// the server's reply is not read for a new balance.
						money = Double.valueOf(GetString.currentUser.remainMoney) - activity.cost;
						GetString.currentUser.remainMoney = String.valueOf(money);
						// The dialog text uses issue, totalBets, multiple and cost before the
						// selection reset below, which zeroes them.
						zch_buy_lottery_scu_qihao.setText("猜冠亚军"+"第"+activity.issue+"期   " + activity.totalBets + "注") ;
						zch_buy_lottery_scu_beitou.setText("倍投：" + activity.multiple + "倍");
						zch_buy_lottery_scu_xiaofei.setText("消费：￥" + activity.cost);
						zch_buy_lottery_scu_yushe.setText("余额：￥"	+ GetString.moneyFormat.format(money));
						// The confirm button is hidden, and the dialog cannot be cancelled, so the
						// return button is the only way to close it.
						networkConfirm.setVisibility(View.GONE);
						networkConfirm.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 继续购彩
							}
						});
						networkNegative.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 返回
								activity.buyDialog.dismiss();
							}
						});
					
						activity.buyDialog.setContentView(layout);
						activity.buyDialog.show();
						activity.buyDialog.setCancelable(false);
					}

					// After a successful buy, every selection and the multiple are cleared so the
					// next purchase starts from zero.
					activity.selectedCount = 0;
					activity.multiple = 1;
					for (JZGuanJunBean bean : activity.beans) {
						if (bean.selected) {
							bean.selected = false;
						}
					}
					activity.updateSummary();
					activity.beiTouText.setText(activity.multiple + "倍");
					activity.adapter.notifyDataSetChanged();
				} else if (result == 11) {
					Toast.makeText(activity.getApplicationContext(), "购买失败", Toast.LENGTH_SHORT).show();
				} else if (result == 12) {
					Toast.makeText(activity.getApplicationContext(), "服务器忙，请重试！", Toast.LENGTH_SHORT).show();
				} else if (result == -1) {
					Toast.makeText(activity.getApplicationContext(), "连接失败，请重试！", Toast.LENGTH_SHORT).show();
					HttpUtil.checkNetwork(activity);
				}
				// Set back to query mode on every buy outcome, so later refreshes and page loads
				// take the list path.
				activity.requestType = 1;
				break;
			default:
				break;
			}
			// Cleared after both branches, which re-enables the refresh, scroll and purchase
			// guards.
			activity.loading = false;
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before the background work starts, so the loading
			// guards take effect immediately.
			activity.loading = true;
			switch (activity.requestType) {
			case 1:
				activity.progressBar.setVisibility(View.VISIBLE);
				activity.promptText.setVisibility(View.GONE);
				break;
			case 2:
				activity.progressDialog = ProgressDialog.show(activity, "" ,"正在购买...", true, false);
				activity.progressDialog.show();
				break;
			}
		}

		/**
		 * Runs on the background thread. It builds a request for the current requestType, posts
		 * it, and maps the reply to one of the result codes.
		 */
		private  Integer request() {

			switch (activity.requestType) {
			case 1:
				try {
					// Query message: a leading short, then length-prefixed strings and single
					// bytes in a fixed order. It ends with the page number and a page size of 15,
					// each encoded as one byte.
					byte[] bufferInit = LotteryUtil.encodeShort(1351);
					byte[] bufferDeviceNo = LotteryUtil
							.encodeStringWithByteLength(GetString.terminalCode);

					byte[] bufferChannel = LotteryUtil
							.encodeStringWithByteLength("402");
					byte[] bufferMethod = LotteryUtil.encodeStringWithByteLength("02");
					byte[] bufferVersion = LotteryUtil.encodeStringWithByteLength("02");
					byte[] bufferIssue = LotteryUtil.encodeStringWithByteLength(activity.issue);
					byte[] bufferLeague = LotteryUtil.encodeStringWithByteLength("");
					byte[] bufferRequestType = LotteryUtil.encodeByte(2);
					byte[] bufferKey = LotteryUtil.encodeStringWithByteLength("");
					byte[] bufferBean = LotteryUtil.encodeStringWithByteLength("0");
					// 所要请求的页码
					byte[] bufferPageIndex = LotteryUtil.encodeByte(activity.page);
					// 一页中包含赛事的个数
					byte[] bufferPageSize = LotteryUtil.encodeByte(15);

					byte[] buffer = LotteryUtil.concatBytes(bufferInit,
							bufferDeviceNo);
					buffer = LotteryUtil.concatBytes(buffer, bufferChannel);
					buffer = LotteryUtil.concatBytes(buffer, bufferMethod);
					buffer = LotteryUtil.concatBytes(buffer, bufferVersion);
					buffer = LotteryUtil.concatBytes(buffer, bufferIssue);
					buffer = LotteryUtil.concatBytes(buffer, bufferLeague);
					buffer = LotteryUtil.concatBytes(buffer, bufferRequestType);
					buffer = LotteryUtil.concatBytes(buffer, bufferKey);
					buffer = LotteryUtil.concatBytes(buffer, bufferBean);
					buffer = LotteryUtil.concatBytes(buffer, bufferPageIndex);
					buffer = LotteryUtil.concatBytes(buffer, bufferPageSize);
					//将sendbuffer中的字节流发送到服务端请求回一个查询结果
					byte[] response = MethodUtils.postEncryptedBytes(buffer);

					int res = 0;
					if (response != null) {
						// A leading short of 3000 maps to 12. Otherwise two length-prefixed
						// strings are skipped, the third is the '#'-separated issue list, and one
						// byte each gives the record count and the page total.
						int code = LotteryUtil.readShort(response, 0);
						if (code != 3000) {
							int cursor = 2;
							// Each step moves past the length byte plus the text. For example, a
							// length byte of 4 at cursor 2 moves the cursor to 7.
							int length = 1 + (LotteryUtil.readByte(response, cursor) & 0xFF);
							cursor = cursor + length;
						
							length = 1 + (LotteryUtil.readByte(response, cursor) & 0xFF);
							cursor = cursor + length;
						
							length = 1 + (LotteryUtil.readByte(response, cursor) & 0xFF);
				            activity.issues = LotteryUtil.readStringWithByteLength(response, cursor);
							cursor = cursor + length;
						
							// 多少个match
							int count = LotteryUtil.readByte(response, cursor);
						
							cursor = cursor + 1;
							// 总共页数
							activity.totalPages = LotteryUtil.readByte(response, cursor);
							cursor = cursor + 1;
		
							// Records follow the page total directly. A count of zero leaves beans
							// untouched but still reports success.
							if (count > 0 ) {
								activity.parseBeans(count, response, cursor);
							}
							res = 10;
						} else {
							res = 12;
						}

					} else {
						res = -1;
					}
					return res;

				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}

			case 2:
				try {
					// Purchase message: a leading short, then terminal code, user id, two fixed
					// strings, and betContent with an int length prefix so it may exceed 255
					// bytes. Cost, a zero byte, "0", the multiple and the issue follow, and the
					// buffer is then passed through appendSignedString.
					byte[] initbyte = LotteryUtil.encodeShort(1320);
					byte[] buffer = LotteryUtil.concatBytes(initbyte, LotteryUtil
							.encodeStringWithByteLength(GetString.terminalCode));
					buffer = LotteryUtil.concatBytes(buffer, LotteryUtil
							.encodeStringWithByteLength(GetString.currentUser.userId));
					buffer = LotteryUtil.concatBytes(buffer, LotteryUtil
							.encodeStringWithByteLength("402"));
					buffer = LotteryUtil.concatBytes(buffer, LotteryUtil
							.encodeStringWithByteLength("01"));
					buffer = LotteryUtil.concatBytes(buffer, LotteryUtil
							.encodeStringWithIntLength(activity.betContent));
					buffer = LotteryUtil.concatBytes(buffer, LotteryUtil
							.encodeStringWithByteLength(String.valueOf(activity.cost)));
					buffer = LotteryUtil.concatBytes(buffer, LotteryUtil
							.encodeByte(0));
					buffer = LotteryUtil.concatBytes(buffer, LotteryUtil
							.encodeStringWithByteLength("0"));
					buffer = LotteryUtil.concatBytes(buffer, LotteryUtil
							.encodeStringWithByteLength(String.valueOf(activity.multiple)));
					buffer = LotteryUtil.concatBytes(buffer, LotteryUtil
							.encodeStringWithByteLength(activity.issue));

					buffer = LotteryUtil.appendSignedString(buffer, "xxx@xxx.com");
					// Unlike the query, which uses MethodUtils.postEncryptedBytes, the purchase is
					// posted through an HttpProxy built from GetString.propertyValue.
					HttpProxy httpProxy = new HttpProxy(GetString.propertyValue);
					byte[] temp = httpProxy.post(buffer);
					int res = 0;

					if (temp != null) {
				
						int code = LotteryUtil.readShort(temp, 0);

						// After the leading short, the first length-prefixed string is skipped and
						// the second is the result. "0000" maps to 10, and any other value maps to
						// 11.
						if (code != 3000) {
							int cursor = 2;
							int length = 1 + (LotteryUtil.readByte(temp, cursor) & 0xFF);
							cursor = cursor + length;
							length = 1 + (LotteryUtil.readByte(temp, cursor) & 0xFF);
							String result = LotteryUtil.readStringWithByteLength(temp,cursor);
							cursor = cursor + length;
							LotteryUtil.readStringWithByteLength(temp,cursor);

							if (result.equals("0000")) {
								res = 10;
							} else {
								res = 11;
							}
						} else {
							res =12;
						}
					} else {
						res = -1;
					}
					return res;

				} catch (Exception ee) {
					ee.printStackTrace();
					return -1;
				}
			}
			// Reached only when requestType is neither 1 nor 2, which is reported as a failure.
			return -1;
		}
	}
}
