package com.ralrolor.safelottery.jingcai;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.LotteryUtil;
import com.fenvetix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Champion-guess betting screen: an issue spinner over a paged team list, where each selected team
 * is one bet costing 2 yuan times the multiple.
 */
public class JZGJActivity extends BaseActivity implements View.OnClickListener{
	private int currentPage = 1;
	private Button menuButton;// 菜单
	private TextView titleText;// 标题
	private LinearLayout combineLayout;
	private LinearLayout betLayout;
	TextView fieldText;// 投注提示
	int multiple = 1;// 投注倍数
	private int bufferCount = 0;
	String selectedCodes;
	private String selectedIds;
	byte[] requestBytes;
	byte[] responseBytes;
	String resultCode;
	int selectedMatches;
	String matchId;// 赛事ID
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
	 * Grows by each loaded page's match count and goes back to 0 only in resetSelection.
	 */
	int availableMatches = 0;
	TextView costText;
	boolean requesting = false;
	ArrayList matchList = new ArrayList();
	ListView listView;
	JZGJActivity$GameAdapter gameAdapter;
	ProgressBar progressBar;  
	Dialog successDialog;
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
	 * Stays false until the first selection event after data loads, so that initial event does not
	 * start a second request.
	 */
	boolean spinnerInitialized;
	List issueList = new ArrayList();
	private LotteryUtil lotteryUtil = new LotteryUtil();
	private Button bottomButton;
	TextView multipleText;
	JZGJActivity$ViewHolder holder;
	boolean listLoaded = false;
	int selectedIssueIndex = 0;
	String selectedIssue = "";
	private int startPage = 1;
	ArrayList endTimes = new ArrayList();

	/**
	 * Drops the issue list as well, so the next response rebuilds it. Drops loaded matches, so
	 * paging starts over.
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
	 * Resets the multiple to 1 as well as the counts. Cost is selections × 2 × multiple, e.g. 3
	 * teams at 5倍 = 30元. Bean selected flags are left as they are; callers clear them.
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
	 * Builds the purchase string from the selected ids in list order, e.g. ids A and B give "A,B"
	 * and "A,B-01-2".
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
		// Needs at least one selected bean; otherwise the index is -1 and this throws. The only
		// caller checks selectedMatches > 0 first.
		buffer.deleteCharAt(buffer.length()-1);
		selectedIds = buffer.toString();
		// selectedIds was taken before this append, so it holds only the ids without the suffix.
		selectedCodes = buffer.append("-01-").append(selectedMatches).toString();
		System.out.println("======>>>>" + selectedCodes);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zch_jz_guanyajun);
		// playType depends only on the login flag read at creation.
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
		issueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView parent, View itemView,
					int position, long id) {
				// dataLoaded is false while any request runs, so selections made during loading
				// are ignored.
				if (dataLoaded) {
					selectedIssue = (String) issueList.get(position);
					// Skips the first selection that follows data loading.
					if (spinnerInitialized) {
						resetSelection();
						gameAdapter.notifyDataSetChanged();
						// A fresh load for the chosen issue. The list was cleared above, so
						// results are not appended to the old issue's rows.
						new JZGJActivity$RequsetDataTask(JZGJActivity.this).execute();
						selectedIssueIndex = position;
						
						listView.startLayoutAnimation();
					} else
						spinnerInitialized = true;
				}
			}

			public void onNothingSelected(AdapterView parent) {
			}
		});
		gameAdapter = new JZGJActivity$GameAdapter(this, this, matchList);
		listView.setAdapter(gameAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			int firstVisibleItem;
			int totalItems;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Holds the index one past the last visible row, so it equals the total only at
				// the bottom of the list.
				this.firstVisibleItem = firstVisibleItem + visibleItemCount;
				this.totalItems = totalItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (this.firstVisibleItem == this.totalItems
						&& (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)) {
					// Fetches the next page only while pages remain and no request is marked as
					// running.
					if (pageNumber < pageCount && !requesting) {
						pageNumber++;
						new JZGJActivity$RequsetDataTask(JZGJActivity.this).execute();
					}
				}
			}

		});
		// The first load sends an empty issue.
		new JZGJActivity$RequsetDataTask(this).execute();
	}

		//******************************************************************************
		//方法点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.zch_choice_title_button_menu:// 菜单
			break;
		case R.id.jz_refresh:// 刷新
			// Refresh is ignored until the current request completes.
			if(dataLoaded){
				resetSelection();
				gameAdapter.notifyDataSetChanged();
				new JZGJActivity$RequsetDataTask(this).execute();
				listView.startLayoutAnimation();
			}
			break;
		case R.id.shuangseqiu_clear:// 清空
			// The confirmation only appears when something is selected. Confirming clears the
			// flags first, then resets the counts.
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
				Toast.makeText(this, "您还没有选择任何场次", 0).show();
			}
			break;
		case R.id.shuangseqiu_random: // 跳转到说明页面
			Intent intent = new Intent(this, HelpDetailActivity.class);
			intent.putExtra("kind", 24);
			startActivity(intent);
			break;
		case R.id.shuangseqiu_select:// 完成
			if(dataLoaded){
				if (selectedMatches > 0) {
					// A false flag is handled as a login timeout rather than a failed purchase.
					if(GetString.pushEnabled){
						double pramV = Double.valueOf(GetString.currentUser.remainMoney);
						double pramV2 = Double.valueOf((selectedMatches * 2) * multiple);
						// Orders over 20000 yuan are refused before the balance is checked.
						if (pramV2 > 20000) {
							ToastUtil.showToast(getApplicationContext(), R.string.zch_toast_prompt_money_beyond);
						} else {
							// When the balance is short, the recharge dialog asks for only the
							// difference. For example, a balance of 10 and a cost of 30 asks for
							// 20.
							if (pramV >= pramV2) {
								buildSelectedCodes();
								new JZGJActivity$RequsetSelect(this).execute();
							} else {
								final PurchaseRechargeDialog purchaseDialog = new PurchaseRechargeDialog(this);
								purchaseDialog.setRechargeAmount(pramV2 - pramV);
								purchaseDialog.show();
								
							}
						}
					}else{
						ToastUtil.showToast(getApplicationContext(), R.string.zch_toast_login_time_out);//登录超时
						// Action 100 is broadcast so the receiving screen handles the re-login.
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
		// The dialog is built once and reused. Later opens sync it to the current multiple, which
		// refreshCounts may have reset to 1.
		if (multipleDialog == null) {
			multipleDialog = new BeiTouZHDialog(this, multiple);
			multipleDialog.listener = new BeiTouZHDialog.BbeiTouZHDialogListener() {
				// Only the first argument is used as the new multiple.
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
}
