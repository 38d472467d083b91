/*
 * Shows a paged list of champion-pick entries for a chosen issue, lets the user tick entries and
 * choose a multiple, and submits the pick as a purchase over a binary request protocol.
 * RequsetDataTask builds a length-prefixed request, posts it through HttpProxy, parses the reply
 * into JZGuanJunBean items appended to matchList, and fills issueList for the spinner. GameAdapter
 * renders matchList and updates selectedMatches as checkboxes are clicked. The finish action
 * checks the session flag, the 20000 cap and the balance; buildSelectedCodes then runs before
 * RequsetSelect sends selectedCodes and shows a success dialog. The tasks and the adapter read and
 * write the activity's fields directly, and dataLoaded holds back refresh, issue switching and
 * purchase while a task runs.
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
import com.ralrolor.safelottery.custom_control.NormalAlertDialog;
import com.ralrolor.safelottery.custom_control.PurchaseRechargeDialog;
import com.ralrolor.safelottery.lazyloadimage.ImageLoader;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.HttpProxy;
import com.ralrolor.safelottery.util.HttpUtil;
import com.ralrolor.safelottery.util.LotteryUtil;
import com.ralrolor.safelottery.util.TimeUtils;
import com.fenvetix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class JZGJActivity extends BaseActivity implements View.OnClickListener{
	private int currentPage = 1;
	private Button menuButton;// 菜单
	private TextView titleText;// 标题
	private LinearLayout combineLayout;
	private LinearLayout betLayout;
	TextView fieldText;// 投注提示
	int multiple = 1;// 投注倍数
	private int bufferCount = 0;
	/**
	 * Bet string sent by requestPurchase, built by buildSelectedCodes from the ids of the ticked
	 * entries.
	 */
	String selectedCodes;
	private String selectedIds;
	/**
	 * Request and response buffers shared by both tasks; each task overwrites them on every call.
	 */
	byte[] requestBytes;
	byte[] responseBytes;
	/**
	 * Result string read from the purchase reply. It is reset to null before each purchase, and
	 * only "0000" counts as success.
	 */
	String resultCode;
	/**
	 * Number of ticked entries; each one is one bet costing 2 per multiple.
	 */
	int selectedMatches;
	String matchId;// 赛事ID
	/**
	 * Scratch values overwritten for every entry parsed in requestData and then copied into a
	 * JZGuanJunBean, so after parsing they hold only the last entry.
	 */
	String matchDate;
	String matchTitle;
	String teamA;
	String teamB;
	String oddsA;
	String oddsB;
	String rateX;
	String rateY;
	String rateZ;
	int responseCode;
	/**
	 * Current list page and the page count from the last reply; the scroll listener raises
	 * pageNumber only while it is below pageCount.
	 */
	int pageNumber = 1;
	int pageCount;

	Spinner issueSpinner;
	private String extraText = "";
	private String extraCode = "";

	// 消息的长度
	int matchIdLength;
	int dateLength;
	int titleLength;
	int teamALength;
	int teamBLength;
	int oddsALength;
	int oddsBLength;
	int rateXLength;
	int rateYLength;
	int rateZLength;

	/**
	 * Sum of the entry counts of every page loaded since the last reset, because requestData adds
	 * each page's count to it.
	 */
	int availableMatches = 0;
	TextView costText;
	boolean requesting = false;
	/**
	 * The same list instance is handed to GameAdapter, so items appended by requestData show up
	 * after notifyDataSetChanged.
	 */
	ArrayList matchList = new ArrayList();
	ListView listView;
	GameAdapter gameAdapter;
	ProgressBar progressBar;  
	Dialog successDialog;
	/**
	 * False from a task's onPreExecute until its onPostExecute; refresh, issue switching and the
	 * finish action do nothing while it is false.
	 */
	boolean dataLoaded;
	private String playType = "";
	TextView promptText;
	private LinearLayout clearLayout;
	private LinearLayout randomLayout;
	private LinearLayout selectLayout;
	private Button refreshButton;
	private BeiTouZHDialog multipleDialog;
	ArrayAdapter spinnerAdapter;
	/**
	 * Set by the first selection event after data loads, so that event does not reload the list;
	 * later selections do.
	 */
	boolean spinnerInitialized;
	/**
	 * Backing list of spinnerAdapter, filled from the '#'-separated issue string of a list reply.
	 */
	List issueList = new ArrayList();
	private LotteryUtil lotteryUtil = new LotteryUtil();
	private Button bottomButton;
	TextView multipleText;
	/**
	 * Shared holder reassigned on every getView call; it only points at the row being bound at
	 * that moment.
	 */
	ViewHolder holder;
	/**
	 * While true, later list replies leave issueList alone; resetSelection clears it so the next
	 * reply rebuilds the issues.
	 */
	boolean listLoaded = false;
	int selectedIssueIndex = 0;
	String selectedIssue = "";
	private int startPage = 1;
	/**
	 * End time of each list position, added in position order the first time a row is bound.
	 */
	ArrayList endTimes = new ArrayList();

	/**
	 * Clears all loaded data so the next RequsetDataTask starts from an empty list.
	 * availableMatches must go back to 0 because requestData adds to it.
	 */
	public final void resetSelection() {
		issueList.clear();
		listLoaded = false;
		matchList.clear();
		endTimes.clear();
		availableMatches = 0;
		refreshCounts();
	}

	/**
	 * Also resets the multiple to 1, then redraws the count and cost labels. For example, 0
	 * selected at 1x shows 0 bets and 0 yuan.
	 */
	public final void refreshCounts() {
		selectedMatches = 0;
		multiple = 1;
		multipleText.setText(multiple + "倍");
		fieldText.setText("可投注" + availableMatches + "场，已选"
				+ selectedMatches + "场");
		costText.setText("共" + selectedMatches
				+ "注," + (selectedMatches * 2 * multiple) + "元");
	}
	/**
	 * Needs at least one ticked entry, because the trailing comma is removed with deleteCharAt,
	 * which throws on an empty buffer; onClick only calls it when selectedMatches > 0. Ticked ids
	 * "a" and "b" with selectedMatches 2 give selectedIds "a,b" and selectedCodes "a,b-01-2".
	 */
	private void buildSelectedCodes() {
		selectedCodes = "";
		selectedIds = "";
		StringBuffer buffer = new StringBuffer("");
		for (int i = 0; i < matchList.size(); i++) {
			if (((JZGuanJunBean) matchList.get(i)).selected) {
				buffer.append(((JZGuanJunBean) matchList.get(i)).id); // 比赛ID
				buffer.append(","); 
			}
		}
		buffer.deleteCharAt(buffer.length()-1);
		selectedIds = buffer.toString();
		// append changes the same buffer, so selectedIds has to be read before this line.
		selectedCodes = buffer.append("-01-").append(selectedMatches).toString();
		System.out.println("======>>>>" + selectedCodes);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zch_jz_guanyajun);
		if (GetString.loggedIn) {// 用户有没登录
			playType = "01";// 已经登录
		} else {
			playType = "02";
		}
		combineLayout = (LinearLayout) findViewById(R.id.jc_show_combine);
		betLayout = (LinearLayout) findViewById(R.id.jc_show_bet);
		issueSpinner = (Spinner) findViewById(R.id.spinner);
		menuButton = (Button) findViewById(R.id.zch_choice_title_button_menu);
		fieldText = (TextView) findViewById(R.id.jz_field);
		refreshButton = (Button) findViewById(R.id.jz_refresh);
		clearLayout = (LinearLayout) findViewById(R.id.shuangseqiu_clear);
		randomLayout = (LinearLayout) findViewById(R.id.shuangseqiu_random);
		selectLayout = (LinearLayout) findViewById(R.id.shuangseqiu_select);
		listView = (ListView) findViewById(R.id.listView);
		progressBar = (ProgressBar)findViewById(R.id.bet_record__progressbar);
		multipleText = (TextView) findViewById(R.id.jz_guanyajun_bt_tv); //  选择倍数
		bottomButton = (Button) findViewById(R.id.jz_guanyajun_bt_btn);
		promptText = (TextView) findViewById(R.id.listViewTextPrompt);
		costText = (TextView) findViewById(R.id.moneyandzs);
		titleText = (TextView) findViewById(R.id.zch_choice_title_text); // 主标题
		titleText.setText("猜冠军");
		menuButton.setVisibility(View.GONE);
		menuButton.setOnClickListener(this);
		fieldText.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		randomLayout.setOnClickListener(this);
		selectLayout.setOnClickListener(this);
		multipleText.setOnClickListener(this);
		bottomButton.setOnClickListener(this);
	
		spinnerAdapter = new ArrayAdapter(this, R.layout.zch_spinner_text_style_nomel,
				issueList);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		issueSpinner.setAdapter(spinnerAdapter);
		// The listener only acts once dataLoaded is true. After the first event, a new issue
		// clears the list and requests that issue's data.
		issueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView parent, View itemView,
					int position, long id) {
				if (dataLoaded) {
					selectedIssue = (String) issueList.get(position);
					// Spinner reports a selection when it is first filled; this flag lets that
					// first call through without reloading.
					if (spinnerInitialized) {
						resetSelection();
						gameAdapter.notifyDataSetChanged();
						new RequsetDataTask(JZGJActivity.this).execute();
						selectedIssueIndex = position;
						
						listView.startLayoutAnimation();
					} else
						spinnerInitialized = true;
				}
			}

			public void onNothingSelected(AdapterView parent) {
			}
		});
		gameAdapter = new GameAdapter(this, this, matchList);
		listView.setAdapter(gameAdapter);
		// Loads the next page when the user scrolls to the bottom of the list.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			int firstVisibleItem;
			int totalItems;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Holds the position just past the last visible row, not the first visible row.
				// For example, rows 10 to 14 visible give 15, which equals a total of 15 at the
				// end of the list.
				this.firstVisibleItem = firstVisibleItem + visibleItemCount;
				this.totalItems = totalItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (this.firstVisibleItem == this.totalItems
						&& (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)) {
					// pageNumber goes up before the task starts.
					if (pageNumber < pageCount && !requesting) {
						pageNumber++;
						new RequsetDataTask(JZGJActivity.this).execute();
					}
				}
			}

		});
		new RequsetDataTask(this).execute();
	}

		//******************************************************************************
		//方法点击事件
	@Override
	public void onClick(View view) {
		// All clickable views share this handler and are told apart by id.
		switch (view.getId()) {
		case R.id.zch_choice_title_button_menu:// 菜单
			break;
		case R.id.jz_refresh:// 刷新
			// Refresh clears the selection and list, then reloads the currently selected issue.
			if(dataLoaded){
				resetSelection();
				gameAdapter.notifyDataSetChanged();
				new RequsetDataTask(this).execute();
				listView.startLayoutAnimation();
			}
			break;
		case R.id.shuangseqiu_clear:// 清空
			// Asks for confirmation before clearing. Clearing unticks every entry and calls
			// refreshCounts, which also resets the multiple to 1.
			if (selectedMatches > 0) {
				NormalAlertDialog normalAlertDialog = new NormalAlertDialog(
						this);
				normalAlertDialog.title = "提示";
				normalAlertDialog.message = "您确定要清空当前选择球队吗？";
				normalAlertDialog.confirmText = "确定";
				normalAlertDialog.cancelText = "取消";
				normalAlertDialog.listener = new NormalAlertDialog.OnButtonOnClickListener() {
							public final void onButtonClick() {
								for (int i = 0; i < matchList.size(); i++)
									((JZGuanJunBean) matchList.get(i)).selected = false;
								gameAdapter.notifyDataSetChanged();
								refreshCounts();
							}
						};
				normalAlertDialog.show();
			} else {
				Toast.makeText(this, "您还没有选择任何场次", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.shuangseqiu_random: // 跳转到说明页面
			Intent intent = new Intent(this, HelpDetailActivity.class);
			intent.putExtra("kind", 24);
			startActivity(intent);
			break;
		case R.id.shuangseqiu_select:// 完成
			// Purchase path: a session check, then the cost cap, then the balance, and only then
			// the network call.
			if(dataLoaded){
				if (selectedMatches > 0) {
					if(GetString.pushEnabled){
						// remainMoney is a string; Double.valueOf throws NumberFormatException on
						// non-numeric text.
						double balance = Double.valueOf(GetString.currentUser.remainMoney);
						double cost = Double.valueOf((selectedMatches * 2) * multiple);
						// Cost is bets × 2 × multiple; for example, 100 entries at 101x give
						// 20200, which goes past the cap and only shows a toast.
						if (cost > 20000) {
							ToastUtil.showToast(getApplicationContext(), R.string.zch_toast_prompt_money_beyond);
						} else {
							// buildSelectedCodes must run first, because RequsetSelect sends
							// selectedCodes.
							if (balance >= cost) {
								buildSelectedCodes();
								new RequsetSelect(this).execute();
							} else {
								final PurchaseRechargeDialog purchaseDialog = new PurchaseRechargeDialog(this);
								// Offers to top up the shortfall; for example, balance 10 and cost
								// 30 suggest 20.
								purchaseDialog.setRechargeAmount(cost - balance);
								purchaseDialog.show();
								
							}
						}
					}else{
						ToastUtil.showToast(getApplicationContext(), R.string.zch_toast_login_time_out);//登录超时
						// When the flag is off, this broadcasts action 100 to the app-wide action
						// instead of buying.
						Intent login = new Intent("com.ralrolor.safelottery.intent.action.allactivity");
						login.putExtra("action", 100);
						sendBroadcast(login);
					}
				} else {
					ToastUtil.showToast(this, " 请先选择球队");
				}
			}
			break;
		case R.id.jz_guanyajun_bt_tv: // 选择倍数
			showMultipleDialog();
			break;
		case R.id.jz_guanyajun_bt_btn: // 选择倍数
			showMultipleDialog();
			break;
		default:
			break;
		}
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

	/*******************************************************************
	 * 弹出框选择
	 *******************************************************************/
	private void showMultipleDialog() {
		// The dialog is made once and reused. On later opens, setSelected moves it to the current
		// multiple before showing it.
		if (multipleDialog == null) {
			multipleDialog = new BeiTouZHDialog(this, multiple);
			multipleDialog.listener = new BeiTouZHDialog.BbeiTouZHDialogListener() {
				// Only the first argument is used, as the new multiple; the cost label is redrawn,
				// but selectedMatches is left as it is.
				public final void onConfirm(int i, int j) {
					multiple = i;
					multipleText.setText(multiple + "倍");
					costText.setText("共" + selectedMatches
							+ "注,"
							+ (selectedMatches * 2 * multiple) + "元");
				}
			};
			multipleDialog.show();
		} else {
			multipleDialog.setSelected(multiple, -1);
			multipleDialog.show();
		}
	}

	/**
	 * Binds each JZGuanJunBean in the shared list to a row and changes the activity's selection
	 * count as rows are ticked.
	 */
	static class GameAdapter extends BaseAdapter { 
		LayoutInflater inflater;
		ArrayList items;
		private Context context;
		public ImageLoader imageLoader; // 图片处理
		final JZGJActivity activity;

		public GameAdapter(JZGJActivity activity,  Context context, ArrayList arraylist) {
			super();
			this.activity=activity;
			inflater = LayoutInflater.from(activity);
			items = arraylist;
			this.context = context;
			// Uses the application context, so the image loader does not keep this activity's
			// context.
			imageLoader = new ImageLoader(context.getApplicationContext());
		}  

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}  
	
		public View getView(final int i, View view, ViewGroup viewgroup) {
			// New rows are inflated and their views stored in the tag; recycled rows take their
			// holder back from the tag.
			if (view == null) {
				activity.holder = new ViewHolder();
				view = inflater.inflate(R.layout.zch_jz_guanjun_items, null);
				activity.holder.checkBox = (CheckBox) view.findViewById(R.id.jz_guanjun_btn);// 选择按钮
				activity.holder.flagView = (ImageView) view.findViewById(R.id.ouzhoubei_view);// 赛事图标
				activity.holder.groupImage= (ImageView) view.findViewById(R.id.jz_guanjun_group_img);// 球队头像
				activity.holder.matchName = (TextView) view.findViewById(R.id.saishi_tv);// 赛事名称
				activity.holder.groupName = (TextView) view.findViewById(R.id.jz_guanjun_group_tv);// 球队名称
				activity.holder.oddsText = (TextView) view.findViewById(R.id.jz_guanjun_group_peilv);// 赔率
				activity.holder.rateText = (TextView) view.findViewById(R.id.jz_peilv);
				activity.holder.endTimeText = (TextView) view.findViewById(R.id.endtime); // 截至下注时间
				view.setTag(activity.holder);
			} else {
				activity.holder = (ViewHolder) view.getTag();
			}
			/*********************************************************************************************************
			 * 对界面进行赋值
			 *******************************************************************/
		
			imageLoader.displayImage("http://203.0.113.10:8080"+((JZGuanJunBean) items.get(i)).iconUrl, activity.holder.flagView);// 赛事图标
			activity.holder.matchName.setText(((JZGuanJunBean) items.get(i)).matchName);
			activity.holder.groupName.setText(((JZGuanJunBean) items.get(i)).teamName);  // 对应的球队
			activity.holder.rateText.setText(((JZGuanJunBean) items.get(i)).rate);
			activity.holder.oddsText.setText(((JZGuanJunBean) items.get(i)).odds); // 获取每支球队的赔率
			if (!TextUtils.isEmpty(((JZGuanJunBean) items.get(i)).endTime)) { // 截至投注时间显示
				activity.holder.endTimeText.setVisibility(View.VISIBLE);
				activity.holder.endTimeText.setText(((JZGuanJunBean) items.get(i)).endTime);
				// Adds only when the list size equals this position, so each position is stored
				// once and in order, provided rows are first bound top to bottom.
				if (activity.endTimes.size() == i) activity.endTimes.add(((JZGuanJunBean) items.get(i)).endTime);
			} else {
				activity.holder.endTimeText.setVisibility(View.GONE);
				if (activity.endTimes.size() == i) activity.endTimes.add(((JZGuanJunBean) items.get(i)).endTime);
			}
			imageLoader.displayImage("http://203.0.113.10:8080"+((JZGuanJunBean) items.get(i)).logoUrl, activity.holder.groupImage);// 对应的球队logo
		
			// The listener below refers to position i directly, so a recycled row gets a new
			// listener on every bind.
			activity.holder.checkBox.setTag(Integer.valueOf(i));
			activity.holder.checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Toggles the bean rather than reading the checkbox state, then redraws the
					// labels; for example, 3 ticked at 2x show 12 yuan.
					if (((JZGuanJunBean) items.get(i)).selected) { // 当点击的时候是选中状态  
						((JZGuanJunBean) items.get(i)).selected = false;
						activity.selectedMatches--;//场次---
						activity.fieldText.setText("可投注" + activity.availableMatches + "场，已选"
								+ activity.selectedMatches + "场");
						activity.costText.setText("共" + activity.selectedMatches
								+ "注,"
								+ (activity.selectedMatches * 2 * activity.multiple) + "元");
					} else { // 当前的点击不是选中状态
						((JZGuanJunBean) items.get(i)).selected = true;
						activity.selectedMatches++;
						activity.fieldText.setText("可投注" + activity.availableMatches + "场，已选"
								+ activity.selectedMatches + "场");
						activity.costText.setText("共" + activity.selectedMatches
								+ "注,"
								+ (activity.selectedMatches * 2 * activity.multiple) + "元");
					}
				}
			});
			// setChecked runs after the listener is set; it does not fire an OnClickListener, so
			// binding never changes the counts.
			activity.holder.checkBox.setChecked(((JZGuanJunBean) items.get(i)).selected);
			return view;
		}
	}

	 /**
	  * Loads one page of entries for selectedIssue. The result is -1 on connection or parse
	  * failure, 1 on a busy reply and 0 on success.
	  */
	 static class RequsetDataTask extends AsyncTask { 
	 	final JZGJActivity activity;

	 	RequsetDataTask(JZGJActivity activity) {
	 		this.activity = activity;
	 	}
 	  
		 protected void onPreExecute() {   
			 activity.dataLoaded = false;
			 activity.progressBar.setVisibility(View.VISIBLE);
			 activity.promptText.setVisibility(View.GONE);
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			return requestData();
		}

		protected void onPostExecute(Object result) {
			// The Integer comes from requestData, which always returns a boxed value.
			Integer loadResult = (Integer) result;
			activity.dataLoaded = true;
			activity.progressBar.setVisibility(View.GONE);
			// Both adapters are told about changes here because requestData fills matchList and
			// issueList off the UI thread.
			activity.gameAdapter.notifyDataSetChanged();
			activity.spinnerAdapter.notifyDataSetChanged();
			activity.fieldText.setText("可投注" + activity.availableMatches + "场，已选"
					+ activity.selectedMatches + "场");
			activity.costText.setText("共" + activity.selectedMatches
					+ "注," + (activity.selectedMatches * 2 * activity.multiple) + "元");
			if (loadResult.intValue() == -1) {
				activity.promptText.setVisibility(View.VISIBLE);
				activity.promptText.setText("连接失败，请重试！");
			} else if (loadResult.intValue() == 1) {
				activity.promptText.setVisibility(View.VISIBLE);
				activity.promptText.setText("服务器忙，请重试！");
			} else {
				// A successful reply with no entries gets its own message.
				if(activity.matchList.size()==0){
					activity.promptText.setVisibility(View.VISIBLE);
					activity.promptText.setText("当前没有可投赛事，请稍后再试!");
				}
			}
		}

		/**
		 * Runs on the background thread. It changes the activity's lists without notifying the
		 * adapters; onPostExecute does that.
		 */
		private Integer requestData() {
			try {
				byte[] bytes1 = LotteryUtil.encodeShort(1351);//移动端获取猜冠军赛事列表时接口
				byte[] bytes2 = LotteryUtil
						.encodeStringWithByteLength(GetString.terminalCode);
				byte[] bytes3 = LotteryUtil.encodeStringWithByteLength("401");
				byte[] bytes4 = LotteryUtil.encodeStringWithByteLength("02");
				byte[] bytes5 = LotteryUtil.encodeStringWithByteLength("02");
				byte[] bytes6 = LotteryUtil
						.encodeStringWithByteLength(activity.selectedIssue);
				byte[] bytes7 = LotteryUtil.encodeStringWithByteLength("");
				byte[] bytes8 = LotteryUtil.encodeByte(2);
				byte[] bytes9 = LotteryUtil.encodeStringWithByteLength("");
				byte[] bytes10 = LotteryUtil.encodeStringWithByteLength("0");
				byte[] bytes11 = LotteryUtil.encodeByte(1);
				byte[] bytes12 = LotteryUtil.encodeByte(16);
				// Fields are joined in a fixed order that the server reads in sequence; reordering
				// them changes the request.
				activity.requestBytes = LotteryUtil.concatBytes(bytes1, bytes2);
				activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes3);
				activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes4);
				activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes5);
				activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes6);
				activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes7);
				activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes8);
				activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes9);
				activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes10);
				activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes11);
				activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes12);
				// The assembled request is passed through appendSignedString with a fixed string
				// before posting.
				activity.requestBytes = LotteryUtil.appendSignedString(activity.requestBytes,	"xxx@xxx.com");
				activity.responseBytes = new HttpProxy(GetString.propertyValue)
						.post(activity.requestBytes);
				if (activity.responseBytes != null) {
					// The reply starts with a two-byte code; 3000 is treated as busy and returns
					// 1.
					activity.responseCode = LotteryUtil.readShort(activity.responseBytes, 0);
					if (activity.responseCode != 3000) {
						// Fields after the code are length-prefixed: one length byte, masked to
						// 0–255, then the text, so each field moves the offset by length + 1. For
						// example, length 5 at offset 2 moves to 8.
						int bytenumber = 2;
						// 时间
						int tStartLength = LotteryUtil.readByte(activity.responseBytes,
								bytenumber) & 0xFF;
						String dateTime = LotteryUtil
								.readStringWithByteLength(activity.responseBytes,
										bytenumber);
						bytenumber += tStartLength + 1;
									        
						// The result is thrown away, but a non-numeric time throws
						// NumberFormatException, which the catch below turns into -1.
						TimeUtils.formatDateTimeSeconds(Long.parseLong(dateTime));
						int tStartLength1 = LotteryUtil.readByte(
								activity.responseBytes, bytenumber) & 0xFF;
						// A second field is skipped by reading it and only moving past it.
						LotteryUtil.readStringWithByteLength(
								activity.responseBytes, bytenumber);
						bytenumber += tStartLength1 + 1;

						String issuesText = LotteryUtil.readStringWithByteLength(
								activity.responseBytes, bytenumber);
						bytenumber += (LotteryUtil.readByte(activity.responseBytes,
								bytenumber) & 0xFF) + 1;
						if (!activity.listLoaded) {
							if (activity.issueList.size() > 0)
								activity.issueList.clear();
							// Issues come as one '#'-separated string; for example, "A#B" gives
							// two spinner entries.
							String issues[] = issuesText.split("#");
							int length = issues.length;
							for (int i = 0; i < length; i++) {
								activity.issueList.add(issues[i]);
							}
							activity.listLoaded = true;
						}
						// The entry count and the page count are single bytes read without a mask.
						int jiaoDuiNum = LotteryUtil.readByte(activity.responseBytes,
								bytenumber);
						bytenumber += 1;
						activity.availableMatches += jiaoDuiNum;
						// 获取总页数
						activity.pageCount = LotteryUtil.readByte(activity.responseBytes,
								bytenumber);
						bytenumber += 1;
						byte[] bytes = activity.responseBytes;
						// Each entry holds ten length-prefixed fields in a fixed order. The offset
						// has to advance after every one, or the following fields are read from
						// the wrong place.
						for (int i = 0; i < jiaoDuiNum; i++) {
							activity.matchIdLength = LotteryUtil.readByte(bytes,
									bytenumber) & 0xFF;// 获取第一个字节内容
							activity.matchId = LotteryUtil.readStringWithByteLength(bytes, bytenumber);
							bytenumber += activity.matchIdLength + 1;
							activity.dateLength = LotteryUtil.readByte(bytes, bytenumber) & 0xFF;
							activity.matchDate = LotteryUtil.readStringWithByteLength(bytes, bytenumber);
							bytenumber += activity.dateLength + 1;
							activity.titleLength = LotteryUtil.readByte(bytes,bytenumber) & 0xFF;
							activity.matchTitle = LotteryUtil.readStringWithByteLength(bytes, bytenumber);
							bytenumber += activity.titleLength + 1;
							activity.teamALength = LotteryUtil.readByte(bytes,bytenumber) & 0xFF;
							activity.teamA = LotteryUtil.readStringWithByteLength(bytes, bytenumber);
							bytenumber += activity.teamALength + 1;
							activity.teamBLength = LotteryUtil.readByte(bytes, bytenumber) & 0xFF;
							activity.teamB = LotteryUtil.readStringWithByteLength(bytes, bytenumber);
							bytenumber += activity.teamBLength + 1;
							activity.oddsALength = LotteryUtil.readByte(bytes, bytenumber) & 0xFF;
							activity.oddsA = LotteryUtil.readStringWithByteLength(bytes,bytenumber);
							bytenumber += activity.oddsALength + 1;
							activity.oddsBLength = LotteryUtil.readByte(bytes,bytenumber) & 0xFF;
							activity.oddsB = LotteryUtil.readStringWithByteLength(
									bytes, bytenumber);
							bytenumber += activity.oddsBLength + 1;
							activity.rateXLength = LotteryUtil.readByte(bytes,bytenumber) & 0xFF;
							activity.rateY = LotteryUtil.readStringWithByteLength(
									bytes, bytenumber);
							bytenumber += activity.rateXLength + 1;
							activity.rateYLength = LotteryUtil.readByte(bytes,bytenumber) & 0xFF;
							activity.rateX = LotteryUtil.readStringWithByteLength(
									bytes, bytenumber);
							bytenumber += activity.rateYLength + 1;
							activity.rateZLength = LotteryUtil.readByte(bytes,bytenumber) & 0xFF;
							activity.rateZ = LotteryUtil.readStringWithByteLength(
									bytes, bytenumber);
							bytenumber += activity.rateZLength + 1;
							// Only the id, date, title, both team fields and the three rate
							// strings go into the bean.
							JZGuanJunBean jZGuanJunBean = new JZGuanJunBean(
									activity.matchId, activity.matchDate, activity.matchTitle, activity.teamA,
									activity.teamB, activity.rateX, activity.rateY, activity.rateZ);
							activity.matchList.add(jZGuanJunBean);
							if (Settings.DEBUG)
								System.out.println(jZGuanJunBean.toString());
						}

					} else {
						// 服务器忙，提示在 onPostExecute 中显示
						return Integer.valueOf(1);
					}
				} else {
					HttpUtil.checkNetwork(activity);
					return Integer.valueOf(-1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse or network exception ends as -1, which shows the connection-failure
				// prompt.
				return -1;
			}
			// Reached only after a non-busy reply has been parsed in full.
			return Integer.valueOf(0);
		}
	}

	/*
	 * 进行投注，线程
	 */
	 static class RequsetSelect extends AsyncTask {
		private ProgressDialog progressDialog;// 创建一个ProgressDialog
		final JZGJActivity activity;

		RequsetSelect(JZGJActivity activity) {
			this.activity = activity;
		}

		 /**
		  * Clears resultCode so that a failed request cannot reuse an earlier success code; the
		  * progress dialog cannot be cancelled.
		  */
		 protected void onPreExecute() {
			 activity.dataLoaded = false;
			 activity.resultCode = null;
			progressDialog = ProgressDialog.show(activity, "",
					"正在购买...", true, false);
			progressDialog.show();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return requestPurchase();
		}

		protected void onPostExecute(Object result) {
			activity.dataLoaded = true;
			progressDialog.dismiss();
			// Success depends only on resultCode, not on the returned Integer.
			if ("0000".equals(activity.resultCode)) {
				GetString.confirmed = true;
				LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View keyView = inflate.inflate(R.layout.zch_jl_buyscu_dialog,
						null);
				TextView buyNumberTextView = (TextView) keyView
						.findViewById(R.id.buy_lottery_scu_qihao);
				TextView moneyTextView = (TextView) keyView
						.findViewById(R.id.buy_lottery_scu_yue);
				TextView multipleTextView = (TextView) keyView
						.findViewById(R.id.buy_lottery_scu_beitou);
				TextView costTextView = (TextView) keyView
						.findViewById(R.id.buy_lottery_scu_xiaofei);
				Button buyButton = (Button) keyView
						.findViewById(R.id.buy_lottery_scu_dt);
				Button okButton = (Button) keyView
						.findViewById(R.id.buy_lottery_scu_ssq);
				buyNumberTextView.setText("竞足猜冠军" + activity.selectedMatches + "注");
				multipleTextView.setText("倍投：" + activity.multiple + "倍");
				costTextView.setText("消费：￥"
						+ (activity.selectedMatches * 2 * activity.multiple) + "元");
				// Deducts the cost from the stored balance on the device only; for example, 100 −
				// 30 stores "70.0".
				double balance = Double.valueOf(GetString.currentUser.remainMoney);
				double cost = Double.valueOf(activity.selectedMatches * activity.multiple * 2);
				GetString.currentUser.remainMoney = "" + (balance - cost);
				moneyTextView.setText("余额：￥"
						+ GetString.moneyFormat.format(balance - cost));
				buyButton.setVisibility(View.GONE);
				buyButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					}
				});
				okButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// Closing the success dialog unticks every entry and calls refreshCounts,
						// which also puts the multiple back to 1.
						activity.successDialog.dismiss();
						for (int i = 0; i < activity.matchList.size(); i++)
							((JZGuanJunBean) activity.matchList.get(i)).selected = false;
						activity.gameAdapter.notifyDataSetChanged();
						activity.refreshCounts();
					}
				});
				activity.successDialog = new Dialog(activity, R.style.dialog);
				activity.successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				activity.successDialog.setContentView(keyView);
				activity.successDialog.show();
				// The dialog cannot be dismissed with back; only the OK button closes it.
				activity.successDialog.setCancelable(false);
			} else {
				Toast.makeText(activity, "购买失败", Toast.LENGTH_SHORT).show();
			}
		}
		/**
		 * Sends the purchase. selectedCodes uses a wider length prefix than the other fields. The
		 * issue is taken from selectedIssueIndex, so issueList must still hold that index.
		 */
		private Integer requestPurchase() {
			try {
				byte[] bytes1 = LotteryUtil.encodeShort(1320);
				byte[] bytes2 = LotteryUtil.encodeStringWithByteLength(GetString.terminalCode);
				byte[] bytes3 = LotteryUtil.encodeStringWithByteLength(GetString.currentUser.userId);
				byte[] bytes4 = LotteryUtil.encodeStringWithByteLength("401");
				byte[] bytes5 = LotteryUtil.encodeStringWithByteLength("01");
				byte[] bytes6 = LotteryUtil.encodeStringWithIntLength(activity.selectedCodes); // 发送注码
				// Total amount sent as text, bets × 2 × multiple; for example, 3 entries at 5x
				// send "30".
				byte[] bytes7 = LotteryUtil.encodeStringWithByteLength(""+(activity.selectedMatches * 2 * activity.multiple)); // 总金额
				byte[] bytes8 = LotteryUtil.encodeByte(0);
				byte[] bytes9 = LotteryUtil.encodeStringWithByteLength("0"); 
				byte[] bytes10 = LotteryUtil.encodeStringWithByteLength(""+activity.multiple);
				byte[] bytes11 = LotteryUtil.encodeStringWithByteLength((String) activity.issueList.get(activity.selectedIssueIndex)); 
				activity.requestBytes = LotteryUtil.concatBytes(bytes1, bytes2);
				activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes3);
				activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes4);
				activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes5);
				activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes6);
				activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes7);
				activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes8);
				activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes9);
				activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes10);
				activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes11);
				activity.requestBytes = LotteryUtil.appendSignedString(activity.requestBytes,	"xxx@xxx.com");
				activity.responseBytes = (new HttpProxy(GetString.propertyValue))
						.post(activity.requestBytes);
				if (activity.responseBytes != null) {
					// In the reply, the time comes first, then the result code, then a further
					// string that is read and discarded.
					if (LotteryUtil.readShort(activity.responseBytes, 0) != 3000) {
						int bytenumber = 2;
						int tStartLength = LotteryUtil.readByte(
								activity.responseBytes, bytenumber) & 0xFF;
						String dateTime = LotteryUtil.readStringWithByteLength(
								activity.responseBytes, bytenumber);
						bytenumber += tStartLength + 1;
						TimeUtils.formatDateTimeSeconds(Long
										.parseLong(dateTime));
						int tStartLength2 = LotteryUtil.readByte(
								activity.responseBytes, bytenumber) & 0xFF;
						activity.resultCode = LotteryUtil.readStringWithByteLength(
								activity.responseBytes, bytenumber);
						bytenumber += tStartLength2 + 1;
						LotteryUtil.readStringWithByteLength(
								activity.responseBytes, bytenumber);
					} else {
						// Toast 只能在主线程显示
						activity.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(activity.getApplicationContext(),
										"服务器忙，请重试！", Toast.LENGTH_SHORT).show();
							}
						});
						return Integer.valueOf(-1);
					}
				} else {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity.getApplicationContext(),
									"连接失败，请重试！", Toast.LENGTH_SHORT).show();
						}
					});
					HttpUtil.checkNetwork(activity);
					return Integer.valueOf(-1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return Integer.valueOf(-1);
			}
			return Integer.valueOf(0);
		}
	}

	 /**
	  * Child views of one list row, stored in the row's tag so a recycled row does not look them
	  * up again.
	  */
	 static class ViewHolder { 
	 	ImageView flagView;// 欧洲杯标志
	 	TextView groupName;// 球队名称
	 	TextView matchName;// 赛事名称
	 	CheckBox checkBox;
	 	TextView rateText;
	 	TextView oddsText;// 赔率
	 	TextView endTimeText;// 截至下注时间
	 	ImageView groupImage;// 球队LOGO 
	}
}
