/*
 * Lets the user pick football matches for one play type, shown as collapsible sections with one
 * per issue, and hands the picks to the order screen. onCreate reads the issue list and play from
 * the intent. parseIssues adds one JCBDIssueBean per issue and sends a match request for each
 * through PublicTask. IssueMatchesListener parses each reply into JCBDBean rows, which
 * updateIssueMatches stores before refreshSectionList rebuilds sectionData for SectionListAdapter.
 * Each issue bean moves through issueNumber states: 0 not loaded, 1 expanded with rows in matches,
 * and 2 collapsed with rows parked in options; display titles double as lookup keys. The static
 * selectedCount gates clearing, submitting and leaving.
 */
package com.ralrolor.safelottery.jingcai;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.activity.HelpDetailActivity;
import com.ralrolor.safelottery.asynctask.PublicTask;
import com.ralrolor.safelottery.asynctask.PublicTask.PublicTaskListener;
import com.ralrolor.safelottery.base.BaseLotteryActivity;
import com.ralrolor.safelottery.bean.JCBDBean;
import com.ralrolor.safelottery.bean.JCBDIssueBean;
import com.ralrolor.safelottery.custom_control.AmazingAdapter;
import com.ralrolor.safelottery.custom_control.AmazingListView;
import com.ralrolor.safelottery.custom_control.NormalAlertDialog;
import com.ralrolor.safelottery.custom_control.NormalAlertDialog.OnButtonOnClickListener;
import com.ralrolor.safelottery.lazyloadimage.ImageLoader;
import com.ralrolor.safelottery.setttings.LklUserPvHelper;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.HttpProxyNew;
import com.ralrolor.safelottery.util.HttpUtil;
import com.ralrolor.safelottery.util.JCBFUtils;
import com.ralrolor.safelottery.util.LotteryUtilParser;
import com.ralrolor.safelottery.util.TimeUtils;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class JZBetActivity extends BaseLotteryActivity {

	// 每期期号
	ArrayList issueList;
	/**
	 * pageNo and pageSize are fixed, so every request asks for page 1 with up to 100 matches.
	 */
	private int pageNo = 1;
	private int pageSize = 100;

	/**
	 * Play code from the intent: "01", "04" and "02" each select a title, a parse code and a row
	 * layout, and any other value leaves rows empty.
	 */
	String playMethod;
	private int lotteryType;
	/**
	 * Tag for the order screen launch, checked again in onActivityResult.
	 */
	private int requestCode = 1000;
	/**
	 * Rebuilt by refreshSectionList as one Pair per issue, holding the display title and that
	 * issue's current matches list; the adapter reads it directly for counts and positions.
	 */
	public ArrayList sectionData; // 分组数据
	private AmazingListView sectionListView;
	ProgressBar loadingProgressBar;
	TextView noResultText;
	private String lotteryKind;
	/**
	 * Raw issue list from the intent, with segments of issue:count separated by semicolons.
	 */
	private String issueChangCi;
	private String status;
	String lotteryId;
	TextView sectionHeaderText;
	LayoutInflater layoutInflater;
	/**
	 * First semicolon segment of issueChangCi, kept whole with its count part, and passed to the
	 * finished-matches screen.
	 */
	private String firstIssue = "";
	/**
	 * subPlay, betType and extraInfo never change here; they only fill fixed slots in the request.
	 */
	private String subPlay = "";
	private int betType = 2;
	private String extraInfo = "";
	/**
	 * Recounted on each submit as the number of scanned beans whose selected flag is set.
	 */
	private int danCount;
	/**
	 * Static, so it is shared by every instance and outlives the activity; it is reset in
	 * onDestroy, on a confirmed clear or back, and after a successful order.
	 */
	public static int selectedCount = 0;
	private View contentView;
	private PublicTask publicTask;
	/**
	 * Issue the next request asks for; buildRequestParams reads it at call time, and its last
	 * value is also sent to the order screen.
	 */
	String currentIssue = "";
	/**
	 * Passed to the response parser in compute; it stays 0 when lid is not "200" or playMethod is
	 * unmatched.
	 */
	int playCode;
	SectionListAdapter sectionAdapter;
	
	ImageLoader imageLoader;
	/**
	 * Per-play row helpers, created lazily in getContentView and then shared by every row.
	 */
	JZSPFCLass spfItemHelper;
	JZQCBFCLass qcbfItemHelper;
	JZJQSCLass jqscItemHelper;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Everything runs in one try, so a missing lid or playMethod extra throws at equals and
		// the catch ends setup before parseIssues, leaving the list empty.
		try {
			setTopMenuText("完成赛事");
			layoutInflater = LayoutInflater.from(this);

			contentView = layoutInflater.inflate(
					R.layout.zch_jingcai_football_activity, null);
			setcViewLinearlayout(contentView);

			issueList = new ArrayList();
			sectionData = new ArrayList(); // 存储一个期号和该期号下的所有场次比赛

			imageLoader = new ImageLoader(getApplicationContext());

			sectionListView = (AmazingListView) contentView
					.findViewById(R.id.section_list_view);
			loadingProgressBar = (ProgressBar) contentView
					.findViewById(R.id.loadding_progressbar_m);
			noResultText = (TextView) contentView
					.findViewById(R.id.no_result_text);

			sectionHeaderText = (TextView) contentView
					.findViewById(R.id.jc_header_section);
			initBaseViews();
			// The pinned header text is kept current by bindView, so a tap toggles whichever
			// section is pinned.
			MyClickListenre listener = new MyClickListenre(this);
			sectionHeaderText.setOnClickListener(listener);

			View header = layoutInflater.inflate(
					R.layout.zch_jingcai_section_header, sectionListView,
					false);
			sectionListView.setPinnedHeaderView(header);

			sectionAdapter = new SectionListAdapter(this);
			sectionListView.setAdapter(sectionAdapter);

			Intent intent = getIntent();
			issueChangCi = intent.getStringExtra("issueChangCi");
			status = intent.getStringExtra("status");
			playMethod = intent.getStringExtra("playMethod");
			lotteryId = intent.getStringExtra("lid");
			// Only lid "200" is mapped; for any other lid, lotteryType, lotteryKind and playCode
			// keep their defaults and the title is left as is. Example: lid "200" with playMethod
			// "04" gives type 1351 and code 235103.
			if (lotteryId.equals("200")) {
				lotteryType = 1351;
				lotteryKind = "02";
				if (playMethod.equals("01")) {
					playCode = 235101;
					titleText.setText("让球胜平负");
				} else if (playMethod.equals("04")) {
					playCode = 235103;
					titleText.setText("全场比分");
				} else if (playMethod.equals("02")) {
					playCode = 235102;
					titleText.setText("总进球数");
				}
			}
			// Must run after the view and adapter setup above, because replies refresh
			// sectionListView through sectionAdapter.
			parseIssues();
		} catch (Exception e) {
			if (Settings.DEBUG) {
				e.printStackTrace();
			}
		}

	}

	private void parseIssues() {
		try {
			// Example: "X:3;Y:5" gives firstIssue "X:3" and two issue beans, titled from X with 3
			// and from Y with 5. It also sends two requests, each with currentIssue set to its own
			// issue.
			if (!TextUtils.isEmpty(issueChangCi)) {
				String[] temp = issueChangCi.split(";");
				firstIssue = temp[0];
				for (String str : temp) {
					if (!TextUtils.isEmpty(str)) {
						// A segment without a colon, or with a non-numeric count, throws below,
						// and the outer catch ends the loop, so later segments are not loaded.
						String[] tempStr = str.split(":");

						// 获取场次
						String chang = tempStr[1] == null ? "0"
								: tempStr[1];
						int changInt = Integer.parseInt(chang);
						// Assigned before buildRequestParams because the request reads this field.
						currentIssue = tempStr[0] == null ? "" : tempStr[0];
						JCBDIssueBean issueBean = new JCBDIssueBean();
						issueBean.setTime(currentIssue);
						issueBean.displayTime = formatSectionTitle(
								currentIssue, changInt);
						issueList.add(issueBean);

						byte[] requestParams = buildRequestParams();
						// Every issue is requested at once with position 0; each reply refreshes
						// the whole list.
						fetchMatches(0, requestParams);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Values are read when called, so callers must set currentIssue first; the array order is the
	 * field order of the encoded request.
	 */
	final byte[] buildRequestParams() {
		return LotteryUtilParser.encodeParams(new Object[] {
				Integer.valueOf(lotteryType), 
				GetString.terminalCode, 
				lotteryId,
				playMethod, 
				lotteryKind, 
				currentIssue, 
				subPlay,
				Integer.valueOf(betType), 
				extraInfo, 
				status, 
				Integer.valueOf(pageNo), 
				Integer.valueOf(pageSize) });
	}

	/**
	 * 指定期号获取该期赛事
	 */
	private void fetchMatches(int position, byte[] request_param) {
		// Each call gets a new PublicTask; the listener carries the encoded request and the row to
		// scroll to once the reply is stored.
		publicTask = new PublicTask(this);
		publicTask.listener = new IssueMatchesListener(this, request_param, position);
		publicTask.execute(new Void[0]);
	}

	/**
	 * Finds the bean by the issue time echoed in the reply and rewrites displayTime with the
	 * server's count, so a title captured before this may stop matching. Setting issueNumber to 1
	 * marks the issue loaded and expanded.
	 */
	final void updateIssueMatches(String time, int count, ArrayList matches, int position) {
		for (Iterator iterator = issueList.iterator(); iterator.hasNext();) {
			JCBDIssueBean issueBean = (JCBDIssueBean) iterator.next();
			if (issueBean.time.equals(time)) {
				issueBean.displayTime = formatSectionTitle(time, count);
				issueBean.matches = matches;
				issueBean.issueNumber = 1;
			}
		}
		refreshSectionList(position);
	}

	/**
	 * 展开或收起指定期号的赛事，尚未加载时先拉取该期赛事
	 */
	static void toggleSection(JZBetActivity activity, String sectionTitle, int position) {
		try {
			for (Iterator iterator = activity.issueList.iterator(); iterator
					.hasNext();) {
				JCBDIssueBean issueBean = (JCBDIssueBean) iterator.next();
				// The display title is the lookup key, so it must equal the title currently shown.
				if (issueBean.displayTime.equals(sectionTitle)) {
					// State 0 means not loaded, so the issue is fetched; the reply moves it to
					// state 1.
					if (issueBean.issueNumber == 0) {
						activity.currentIssue = issueBean.time;
						byte[] requestParam = activity.buildRequestParams();
						activity.fetchMatches(position - 1, requestParam);
					} else if (issueBean.issueNumber == 1) {
						issueBean.options = issueBean.matches;
						issueBean.matches = new ArrayList();
						activity.refreshSectionList(position - 1);
						issueBean.issueNumber = 2;
					} else if (issueBean.issueNumber == 2) {
						issueBean.matches = issueBean.options;
						issueBean.options = new ArrayList();
						activity.refreshSectionList(position - 1);
						issueBean.issueNumber = 1;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds sectionData in issueList order. An issue with no rows gets a blank JCBDBean added
	 * to its own matches list, so it keeps a one-row section and a header; getContentView hides
	 * any row whose matchNumber is empty. The placeholder stays in the list, so later refreshes
	 * see size 1 and add no second one.
	 */
	final void refreshSectionList(int position) {
		sectionData.clear();
		for (Iterator iterator = issueList.iterator(); iterator.hasNext();) {

			JCBDIssueBean issueBean = (JCBDIssueBean) iterator.next();
			ArrayList beans = issueBean.matches;
			String displaytime = issueBean.displayTime;
			if (beans.size() > 0)
				sectionData.add(new Pair(displaytime, beans));
			else {
				beans.add(new JCBDBean());
				sectionData.add(new Pair(displaytime, beans));
			}
		}
		sectionAdapter.notifyDataSetChanged();
		// Scrolls to the flat row index given by the caller.
		sectionListView.setSelection(position);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reset here because the static count would otherwise carry into the next instance.
		selectedCount = 0;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 清空按钮
	 */
	@Override
	public void bottom_clear(View view) {
		super.bottom_clear(view);
		// A confirmed clear goes through ClearConfirmListener, which resets every bean in both
		// matches and options.
		if (selectedCount > 0) {
			NormalAlertDialog alertDialog = new NormalAlertDialog(this);
			alertDialog.title = "提示";
			alertDialog.message = "您确定要清空当前选择的场次吗？";
			alertDialog.confirmText = "确定";
			alertDialog.cancelText = "取消";
			alertDialog.listener = new ClearConfirmListener(this);
			alertDialog.show();
		} else {

			Toast.makeText(getApplicationContext(), "您还没选择任何场次", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 玩法按钮
	 */
	@Override
	public void bottom_random(View view) {
		Intent intent = new Intent(this, HelpDetailActivity.class);
		intent.putExtra("kind", 21);
		startActivity(intent);
	}

	/**
	 * 投注按钮
	 */
	@Override
	public void bottom_submit(View view) {
		super.bottom_submit(view);
		// Needs two or more picked matches.
		if (selectedCount > 1) {
			// Settings.dataMap carries the picked beans to JCOrderListActivity under
			// "selectedBean", because they are not put in the intent.
			HashMap hashMap = Settings.dataMap;
			danCount = 0;

			ArrayList selectedList = new ArrayList();
			for (Iterator iterator = issueList.iterator(); iterator.hasNext();) {
				JCBDIssueBean issueBean = (JCBDIssueBean) iterator.next();
				// Both lists are scanned because a collapsed issue keeps its rows in options.
				if (issueBean.matches.size() > 0) {
					collectSelectedBeans(issueBean.matches, selectedList);
				}
				if (issueBean.options.size() > 0) {
					collectSelectedBeans(issueBean.options, selectedList);
				}

			}
			hashMap.put("selectedBean", selectedList);

			Intent intent = new Intent(JZBetActivity.this,
					JCOrderListActivity.class);
			intent.putExtra("lid", lotteryId); // 彩种编码
			intent.putExtra("playMethod", playMethod); // 玩法
			// currentIssue is the last issue requested, whether by parseIssues or by a section
			// toggle.
			intent.putExtra("issue", currentIssue);
			intent.putExtra("selectNumber", selectedCount); // 选择的场次数
			intent.putExtra("danCount", danCount);
			// Started for result so that a successful order can reset the count in
			// onActivityResult.
			startActivityForResult(intent, requestCode);
		} else {
			ToastUtil.showToast(getApplicationContext(), "至少选择2场比赛");
		}
	}

	/**
	 * 接活动返回回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the order screen resets the counter; the order screen has
		// already cleared the ordered beans' selections.
		if (this.requestCode == requestCode && resultCode == RESULT_OK) {
			sectionAdapter.notifyDataSetChanged();
			selectedCount = 0;
			updateSelectedCount(0);
		}
	}

	@Override
	public void top_rbtn_daigou(View view) {
		super.top_rbtn_daigou(view);
	}

	@Override
	public void top_rbtn_hemai(View view) {
		super.top_rbtn_hemai(view);
	}

	@Override
	public void top_menu(View view) {
		super.top_menu(view);
		// Opens the finished-matches screen for the first issue segment, always with lid "200",
		// and records a page-view event.
		Intent intent = new Intent(this, JZFinishActivity.class);
		intent.putExtra("issue", firstIssue);
		intent.putExtra("playMethod", playMethod);
		intent.putExtra("lid", "200");
		startActivity(intent);

		LklUserPvHelper.recordPv(this, "ZCH001_16");
	}

	/**
	 * Adds each bean with count above zero to result and rebuilds its text. description joins bets
	 * with "/", title joins selections with ",", and note is matchId plus matchNumber, then title,
	 * each followed by ":". Example: bets [a, b] and selections [3, 1] give "a/b" and "3,1". Such
	 * a bean needs at least one bet and one selection, because on an empty builder lastIndexOf
	 * returns -1 and deleteCharAt throws. danCount rises for every bean with selected set,
	 * whatever its count.
	 */
	private void collectSelectedBeans(ArrayList beans, ArrayList result) {
		for (Iterator iterator = beans.iterator(); iterator.hasNext();) {
			JCBDBean currentBean = (JCBDBean) iterator.next();
			if (currentBean.count > 0) {
				result.add(currentBean);
				StringBuilder stringBuilder = new StringBuilder();
				for (Iterator iterator1 = currentBean.bets.iterator(); iterator1
						.hasNext();) {
					String betItem = (String) iterator1.next();
					stringBuilder.append(betItem).append("/");
				}

				currentBean.description = stringBuilder.deleteCharAt(
						stringBuilder.lastIndexOf("/")).toString();
				StringBuilder stringBuilder2 = new StringBuilder();
				String selection;
				// The body reads the next selection and the update clause then appends it with a
				// comma, so each value is appended right after it is read.
				for (Iterator iterator2 = currentBean.selections.iterator(); iterator2
						.hasNext(); stringBuilder2.append(selection)
						.append(","))
					selection = (String) iterator2.next();

				currentBean.title = stringBuilder2.deleteCharAt(
						stringBuilder2.lastIndexOf(",")).toString();
				currentBean.note = currentBean.matchId + currentBean.matchNumber
						+ ":" + currentBean.title + ":";
			}
			if (currentBean.selected)
				danCount += 1;
		}

	}

	/**
	 * Resets the pick fields of each bean in place, so the same beans stay in their lists;
	 * matchId, matchNumber and note are kept.
	 */
	public static void clearSelections(ArrayList beans) {
		for (Iterator iterator = beans.iterator(); iterator.hasNext();) {
			JCBDBean bean = (JCBDBean) iterator.next();
			bean.selections.clear();
			bean.bets.clear();
			bean.selected = false;
			bean.count = 0;
			bean.title = "";
			bean.description = "";
			bean.remark = "";
		}

	}

	@Override
	public void onBackPressed() {
		// Once picks exist, leaving needs confirmation through BackConfirmListener, because
		// finishing drops them.
		if (selectedCount > 0) {
			NormalAlertDialog alertDialog = new NormalAlertDialog(this);
			alertDialog.title = "提示";
			alertDialog.message = "您确定退出投注吗？一旦退出,您的投注将被清空。";
			alertDialog.confirmText = "确定";
			alertDialog.cancelText = "取消";
			alertDialog.listener = new BackConfirmListener(this);
			alertDialog.show();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 格式化头部信息
	 */
	private static String formatSectionTitle(String time, int count) {
		// Weekday text from the compact date, a tab, then the count; for count 5 the tail is
		// "5场比赛可投". The result is also the key used by toggleSection and the adapter's header
		// binding.
		StringBuilder builder = new StringBuilder();
		builder.append(TimeUtils.formatWeekdayFromCompactDate(time)).append(
				"\t");
		builder.append(count).append("场比赛可投").toString();
		return builder.toString();
	}

	/**
	 * Callbacks for one match request: onStart shows the spinner, compute posts the bytes and
	 * parses the reply for the activity's playCode, and onResult turns the parsed list into match
	 * beans.
	 */
	static class IssueMatchesListener implements PublicTaskListener {

		final JZBetActivity activity;
		final byte[] requestBytes;
		final int position;

		IssueMatchesListener(JZBetActivity activity, byte[] requestBytes, int position) {
			this.activity = activity;
			this.requestBytes = requestBytes;
			this.position = position;
		}

		@Override
		public final void onStart() {
			activity.loadingProgressBar.setVisibility(View.VISIBLE);
			activity.noResultText.setVisibility(View.GONE);
		}

		@Override
		public final Object compute() {
			ArrayList result = null;
			// Any failure while posting or parsing yields null, which onResult reports as a failed
			// fetch.
			try {
				HttpProxyNew httpProxy = new HttpProxyNew(activity);
				result = LotteryUtilParser.parseResponseWithConfig(httpProxy.post(requestBytes), activity.playCode);
			} catch (Exception e) {
				LogUtil.log();
			}
			return result;
		}

		@Override
		public final void onResult(Object response) {
			activity.loadingProgressBar.setVisibility(View.GONE);
			// A null result shows the failure message and checks the network.
			if (response != null) {
				try {
					ArrayList result = (ArrayList) response;
					LogUtil.log();
					if (result != null) {
						// Parsed reply layout: index 0 status, 2 issue, 4 match count, 6 list of
						// raw match rows.
						int status = (Integer) result.get(0);
						// 3000 is handled as a busy server; any other status is read as data.
						if (status != 3000) {
							String currentIssue = (String) result.get(2);
							result.get(3);
							int matchCount = ((Integer) result.get(4)).intValue();
							ArrayList items = (ArrayList) result.get(6);
							ArrayList matches = new ArrayList();
							int itemsSize = items.size();
							for (int i = 0; i < itemsSize; i++) {
								JCBDBean matchBean = new JCBDBean();
								ArrayList matchData = (ArrayList) items.get(i);
								// matchId is set to the issue first, then parseMatchBean fills the
								// rest from the row for this lid and play.
								matchBean.matchId = currentIssue;
								JCBFUtils.parseMatchBean(matchBean, matchData, activity.lotteryId, activity.playMethod); // 解析数据
								matches.add(matchBean);
							}
							// The issue from the reply decides which bean gets the rows, with
							// position carried over from the request.
							activity.updateIssueMatches(currentIssue, matchCount, matches, position);
						} else {
							LogUtil.logError();
							activity.noResultText.setVisibility(View.VISIBLE);
							ToastUtil.showToast(activity, "服务器忙，请稍后再试！");
						}
					} else {
						LogUtil.logError(); // 异常请求错误
						activity.noResultText.setVisibility(View.VISIBLE);
						ToastUtil.showToast(activity, "获取数据失败，请稍后再试！");
						HttpUtil.checkNetwork(activity); // 判断网络配置
					}
				} catch (Exception e) {
					// A reply with the wrong shape or types lands here and is only printed,
					// leaving the spinner hidden and the section unchanged.
					e.printStackTrace();
				}

			} else {
				LogUtil.logError(); // 异常请求错误
				activity.noResultText.setVisibility(View.VISIBLE);
				ToastUtil.showToast(activity, "获取数据失败，请稍后再试！");
				HttpUtil.checkNetwork(activity); // 判断网络配置
			}
		}
	}

	/**
	 * On confirm, clears picks in both lists of every issue, redraws, and zeroes the shared count.
	 */
	static class ClearConfirmListener implements OnButtonOnClickListener {

		final JZBetActivity activity;

		ClearConfirmListener(JZBetActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onButtonClick() {
			for (Iterator iterator = activity.issueList.iterator(); iterator
					.hasNext();) {
				JCBDIssueBean issueBean = (JCBDIssueBean) iterator.next();
				if (issueBean.matches.size() > 0) {
					JZBetActivity.clearSelections(((ArrayList) (issueBean.matches)));
				}
				if (issueBean.options.size() > 0) {
					JZBetActivity.clearSelections(((ArrayList) (issueBean.options)));
				}
			}

			activity.sectionAdapter.notifyDataSetChanged();
			JZBetActivity.selectedCount = 0;
			activity.updateSelectedCount(0);
		}

	}

	static class BackConfirmListener implements OnButtonOnClickListener {
		final JZBetActivity activity;

		BackConfirmListener(JZBetActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onButtonClick() {
			// The count is zeroed here and again in onDestroy.
			activity.finish();
			JZBetActivity.selectedCount = 0;
		}
	}

	/**
	 * Handles taps on the pinned header text; it passes position 0, so toggleSection uses -1 for
	 * both the fetch and the refresh scroll.
	 */
	static class MyClickListenre implements View.OnClickListener {

		final JZBetActivity activity;

		MyClickListenre(JZBetActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.jc_header_section) {
				String sectionTitle = activity.sectionHeaderText.getText().toString();
				JZBetActivity.toggleSection(activity, sectionTitle, 0);
			}
		}

	}

	/**
	 * Presents sectionData as one flat list: a row's position is its index counted across sections
	 * in order, and each section's first row carries the header. Every lookup walks sectionData
	 * from the start.
	 */
	static class SectionListAdapter extends AmazingAdapter {

		final JZBetActivity activity;

		@Override
		public Object getItem(int position) {
			return getBean(position);
		}

		@Override
		public Object[] getSections() {
			return getSectionTitles();
		}

		@Override
		public int getCount() {
			// Sum of section sizes, placeholders included.
			int count = 0;
			for (int i = 0; i < activity.sectionData.size(); i++)
				count += ((ArrayList) ((Pair) activity.sectionData.get(i)).second)
						.size();

			return count;
		}

		/**
		 * Walks cumulative offsets. Example: with section sizes 3 and 2, position 4 is section 1
		 * at index 1. Returns null past the last row.
		 */
		private JCBDBean getBean(int position) {
			JCBDBean result = null;
			int count = 0;
			for (int i = 0; i < activity.sectionData.size(); i++) {
				if (position >= count
						&& position < count
								+ ((ArrayList) ((Pair) activity.sectionData.get(i)).second)
										.size()) {
					result = (JCBDBean) ((ArrayList) ((Pair) activity.sectionData
							.get(i)).second).get(position - count);
					break;
				}
				count += ((ArrayList) ((Pair) activity.sectionData.get(i)).second)
						.size();
			}

			return result;
		}

		@Override
		public long getItemId(int position) {
			return (long) position;
		}

		@Override
		public final void bindSectionView(View v, int position,
				boolean isSectionHeader) {
			// The header shows only on a section's first row. Its checkbox is checked while the
			// issue is expanded (state 1) and is not clickable, so taps reach the layout listener,
			// which toggles that issue.
			LinearLayout layout3 = (LinearLayout) v
					.findViewById(R.id.section_parent_layout);
			if (isSectionHeader) {
				layout3.setVisibility(View.VISIBLE);
				final String sectionTitle = getSectionTitles()[getSectionForPosition(position)];
				TextView textView = (TextView) v.findViewById(R.id.header_section);
				CheckBox cb = (CheckBox) v.findViewById(R.id.section_expend_cb);
				textView.setText(getSectionTitles()[getSectionForPosition(position)]);
				boolean flag = false;
				for (Iterator iterator = activity.issueList.iterator(); iterator.hasNext();) {
					JCBDIssueBean issueBean = (JCBDIssueBean) iterator.next();
					if (issueBean.displayTime.equals(sectionTitle)
							&& issueBean.issueNumber == 1) {
						flag = true;
						break;
					}
				}

				cb.setChecked(flag);
				cb.setClickable(false);

				// A new listener on each bind captures the title and row position as they are now.
				layout3.setOnClickListener(new SectionTitleClickListener(this, sectionTitle, position));

			} else {
				layout3.setVisibility(View.GONE);
			}
		}

		@Override
		public final void bindView(View v, int position) {
			// Binds the pinned header to the section holding position and copies its title into
			// sectionHeaderText, which MyClickListenre reads to know which section to toggle.
			final String sectionTitle = getSectionTitles()[getSectionForPosition(position)];
			StringBuilder builder = new StringBuilder();
			builder.append("position:").append(position).append("--")
					.append(sectionTitle);
			LogUtil.log();
			TextView textView = (TextView) v.findViewById(R.id.header_section);
			CheckBox cb = (CheckBox) v.findViewById(R.id.section_expend_cb);
			textView.setText(sectionTitle);
			boolean flag = false;
			for (Iterator iterator = activity.issueList.iterator(); iterator.hasNext();) {
				JCBDIssueBean issueBean = (JCBDIssueBean) iterator.next();
				if (issueBean.displayTime.equals(sectionTitle)
						&& issueBean.issueNumber == 1) {
					flag = true;
					break;
				}
			}

			cb.setChecked(flag);
			activity.sectionHeaderText.setText(sectionTitle);
		}

		@Override
		public final View getContentView(int position, View convertView) {
			String.valueOf(convertView);
			LogUtil.log();

			// Reused views are rebuilt: parentLayout is emptied and a fresh item view is inflated
			// on every call, so no old listeners remain. A row with an empty matchNumber is
			// hidden. A playMethod other than "01", "04" or "02" leaves the layout visible but
			// empty.
			final JCBDBean currentBean = (JCBDBean) getBean(position);
			View currentConvertView = null;
			if (convertView == null) {
				currentConvertView = activity.layoutInflater.inflate(
						R.layout.zch_jingcai_section_layout, null);
			} else {
				currentConvertView = convertView;
			}

			LinearLayout parentLayout = (LinearLayout) currentConvertView
					.findViewById(R.id.parent_layout);
			if (TextUtils.isEmpty(currentBean.matchNumber)) {
				parentLayout.setVisibility(View.GONE);
			} else {
				parentLayout.setVisibility(View.VISIBLE);
				parentLayout.removeAllViews();

				if (activity.playMethod.equals("01"))// 让球胜平负
				{
					if (activity.spfItemHelper == null) {
						activity.spfItemHelper = new JZSPFCLass(
								activity, activity.layoutInflater);
					}
					JZSPFCLass spfHelper = activity.spfItemHelper;
					View itemView = spfHelper.inflater.inflate(R.layout.zch_bd_rangqiu_item, null);
					parentLayout.addView(itemView);
					ImageView leagueImage = (ImageView) itemView.findViewById(R.id.league_img);
					TextView endTimeText = (TextView) itemView.findViewById(R.id.end_time);
					TextView vsText = (TextView) itemView.findViewById(R.id.item_vs);
					TextView leagueNameText = (TextView) itemView.findViewById(R.id.league_name);
					CheckBox winBox = (CheckBox) itemView.findViewById(R.id.item_sps);
					CheckBox drawBox = (CheckBox) itemView.findViewById(R.id.item_spp);
					CheckBox loseBox = (CheckBox) itemView.findViewById(R.id.item_spf);
					TextView avgWinText = (TextView) itemView.findViewById(R.id.item_as);
					TextView avgDrawText = (TextView) itemView.findViewById(R.id.item_ap);
					TextView avgLoseText = (TextView) itemView.findViewById(R.id.item_af);
					activity.imageLoader.displayImage(currentBean.getFullUrl(), leagueImage);
					endTimeText.setText(TimeUtils.formatMonthDayTimeFromString(currentBean.endTime) + "截止");
					vsText.setText(JZSPFCLass.makeUpNewText(currentBean.homeTeam, currentBean.handicap, currentBean.guestTeam));
					leagueNameText.setText(currentBean.league);
					// Boxes are set from the bean, and each click listener is given the same bean
					// and box.
					JZSPFCLass.checkOptions(currentBean.optionString, currentBean.selections, winBox, drawBox, loseBox);
					JZSPFCLass.fullFillContent(currentBean.spValue, avgWinText, avgDrawText, avgLoseText);
					winBox.setOnClickListener(new JZSPFCLass.WinClickListener(spfHelper, currentBean, winBox));
					drawBox.setOnClickListener(new JZSPFCLass.DrawClickListener(spfHelper, currentBean, drawBox));
					loseBox.setOnClickListener(new JZSPFCLass.LoseClickListener(spfHelper, currentBean, loseBox));
				} else if (activity.playMethod.equals("04"))// 全场比分
				{
					if (activity.qcbfItemHelper == null) {
						activity.qcbfItemHelper = new JZQCBFCLass(
								activity, activity.layoutInflater,
								activity.sectionAdapter);
					}
					JZQCBFCLass qcbfHelper = activity.qcbfItemHelper;
					View itemView = qcbfHelper.inflater.inflate(R.layout.zch_bd_qcbf_item, null);
					parentLayout.addView(itemView);
					ImageView leagueImage = (ImageView) itemView.findViewById(R.id.league_img);
					TextView endTimeText = (TextView) itemView.findViewById(R.id.end_time);
					TextView vsText = (TextView) itemView.findViewById(R.id.item_vs);
					TextView leagueNameText = (TextView) itemView.findViewById(R.id.league_name);
					CheckBox selectedBox = (CheckBox) itemView.findViewById(R.id.item_selected);
					TextView avgWinText = (TextView) itemView.findViewById(R.id.item_as);
					TextView avgDrawText = (TextView) itemView.findViewById(R.id.item_ap);
					TextView avgLoseText = (TextView) itemView.findViewById(R.id.item_af);
					activity.imageLoader.displayImage(currentBean.getFullUrl(), leagueImage);
					endTimeText.setText(TimeUtils.formatMonthDayTimeFromString(currentBean.endTime) + "截止");
					vsText.setText(JZQCBFCLass.makeUpNewText(currentBean.homeTeam, currentBean.guestTeam));
					leagueNameText.setText(currentBean.league);
					JZQCBFCLass.changeTextViewContents(currentBean.spValue, avgWinText, avgDrawText, avgLoseText);
					JZQCBFCLass.initializeCheckBox(selectedBox, currentBean);
					selectedBox.setOnClickListener(new JZQCBFCLass.GradeDialogClickListener(qcbfHelper, currentBean, selectedBox));
				} else if (activity.playMethod.equals("02")) {
					if (activity.jqscItemHelper == null) {
						activity.jqscItemHelper = new JZJQSCLass(
								activity, activity.layoutInflater,
								activity.sectionAdapter);
					}
					JZJQSCLass jqscHelper = activity.jqscItemHelper;
					// Total goals reuses the full-score item layout.
					View itemView = jqscHelper.inflater.inflate(R.layout.zch_bd_qcbf_item, null);
					parentLayout.addView(itemView);
					ImageView leagueImage = (ImageView) itemView.findViewById(R.id.league_img);
					TextView endTimeText = (TextView) itemView.findViewById(R.id.end_time);
					TextView vsText = (TextView) itemView.findViewById(R.id.item_vs);
					TextView leagueNameText = (TextView) itemView.findViewById(R.id.league_name);
					CheckBox selectedBox = (CheckBox) itemView.findViewById(R.id.item_selected);
					TextView avgWinText = (TextView) itemView.findViewById(R.id.item_as);
					TextView avgDrawText = (TextView) itemView.findViewById(R.id.item_ap);
					TextView avgLoseText = (TextView) itemView.findViewById(R.id.item_af);
					activity.imageLoader.displayImage(currentBean.getFullUrl(), leagueImage);
					endTimeText.setText(TimeUtils.formatMonthDayTimeFromString(currentBean.endTime) + "截止");
					vsText.setText(JZJQSCLass.buildVsText(currentBean.homeTeam, currentBean.guestTeam));
					leagueNameText.setText(currentBean.league);
					JZJQSCLass.showAverageOdds(currentBean.spValue, avgWinText, avgDrawText, avgLoseText);
					JZJQSCLass.initSelectedBox(selectedBox, currentBean);
					selectedBox.setOnClickListener(new JZJQSCLass.GradeDialogClickListener(jqscHelper, currentBean, selectedBox));
				}
			}

			return currentConvertView;
		}

		@Override
		public int getPositionForSection(int section) {
			// Clamps section into range, then returns its first flat row; with sizes 3 and 2,
			// section 1 gives 3. With no sections the clamp gives -1, the loop never runs, and 0
			// is returned.
			if (section < 0) {
				section = 0;
			}

			if (section >= activity.sectionData.size()) {
				section = activity.sectionData.size() - 1;
			}

			int c = 0;
			for (int i = 0; i < activity.sectionData.size(); i++) {
				if (section == i) {
					return c;
				}
				c += ((ArrayList) ((Pair) activity.sectionData.get(i)).second)
						.size();
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Reverse of getPositionForSection; a position at or past getCount returns -1.
			int c = 0;
			for (int i = 0; i < activity.sectionData.size(); i++) {
				if (position >= c
						&& position < c
								+ ((ArrayList) ((Pair) activity.sectionData.get(i)).second)
										.size()) {
					return i;
				}
				c += ((ArrayList) ((Pair) activity.sectionData.get(i)).second)
						.size();
			}
			return -1;
		}

		private String[] getSectionTitles() {
			// Built fresh from each Pair's first value on every call; the array index equals the
			// section number.
			String[] result = new String[activity.sectionData.size()];
			for (int i = 0; i < activity.sectionData.size(); i++)
				result[i] = (String) ((Pair) activity.sectionData.get(i)).first;

			return result;
		}

		SectionListAdapter(JZBetActivity activity) {
			super();
			this.activity = activity;
		}

		/**
		 * Holds the title and row position from bind time; a tap toggles that issue through
		 * toggleSection, which passes position - 1 on.
		 */
		static class SectionTitleClickListener implements View.OnClickListener {

			final SectionListAdapter adapter;
			final String sectionTitle;
			final int position;

			SectionTitleClickListener(SectionListAdapter adapter,
					String sectionTitle, int position) {
				this.adapter = adapter;
				this.sectionTitle = sectionTitle;
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				JZBetActivity.toggleSection(adapter.activity, sectionTitle, position);
			}

		}
	}
}
