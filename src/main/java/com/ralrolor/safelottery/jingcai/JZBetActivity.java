package com.ralrolor.safelottery.jingcai;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.activity.HelpDetailActivity;
import com.ralrolor.safelottery.asynctask.PublicTask;
import com.ralrolor.safelottery.base.BaseLotteryActivity;
import com.ralrolor.safelottery.bean.JCBDBean;
import com.ralrolor.safelottery.bean.JCBDIssueBean;
import com.ralrolor.safelottery.custom_control.AmazingListView;
import com.ralrolor.safelottery.custom_control.NormalAlertDialog;
import com.ralrolor.safelottery.lazyloadimage.ImageLoader;
import com.ralrolor.safelottery.setttings.LklUserPvHelper;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.LotteryUtilParser;
import com.ralrolor.safelottery.util.TimeUtils;
import com.fenvetix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Lists each issue's matches in collapsible sections and passes the selected matches on to the
 * order screen. Each issue has a state in issueNumber: 0 means not loaded, 1 means expanded, and 2
 * means collapsed with its matches parked in options.
 */
public class JZBetActivity extends BaseLotteryActivity {

	// 每期期号
	ArrayList issueList;
	private int pageNo = 1;
	private int pageSize = 100;

	String playMethod;
	private int lotteryType;
	private int requestCode = 1000;
	public ArrayList sectionData; // 分组数据
	private AmazingListView sectionListView;
	ProgressBar loadingProgressBar;
	TextView noResultText;
	private String lotteryKind;
	private String issueChangCi;
	private String status;
	String lotteryId;
	TextView sectionHeaderText;
	LayoutInflater layoutInflater;
	private String firstIssue = "";
	private String subPlay = "";
	private int betType = 2;
	private String extraInfo = "";
	private int danCount;
	/**
	 * This is static, so every instance shares it. It is reset to 0 by onDestroy, by the clear and
	 * back dialogs, and after a successful order.
	 */
	public static int selectedCount = 0;
	private View contentView;
	private PublicTask publicTask;
	String currentIssue = "";
	int playCode;
	JZBetActivity$SectionListAdapter sectionAdapter;
	
	ImageLoader imageLoader;
	JZSPFCLass spfItemHelper;
	JZQCBFCLass qcbfItemHelper;
	JZJQSCLass jqscItemHelper;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception here is swallowed and printed only in debug builds. That includes a
		// missing "lid" or "playMethod" extra, and the screen then stays empty.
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
			JZBetActivity$MyClickListenre listener = new JZBetActivity$MyClickListenre(this);
			sectionHeaderText.setOnClickListener(listener);

			View header = layoutInflater.inflate(
					R.layout.zch_jingcai_section_header, sectionListView,
					false);
			sectionListView.setPinnedHeaderView(header);

			sectionAdapter = new JZBetActivity$SectionListAdapter(this);
			sectionListView.setAdapter(sectionAdapter);

			Intent intent = getIntent();
			issueChangCi = intent.getStringExtra("issueChangCi");
			status = intent.getStringExtra("status");
			playMethod = intent.getStringExtra("playMethod");
			lotteryId = intent.getStringExtra("lid");
			// Only lid "200" sets lotteryType, lotteryKind and playCode. Any other id, or a
			// playMethod other than 01, 04 or 02, leaves them at 0 or null and keeps the default
			// title.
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
			// This runs last because each request it builds reads lotteryType, lotteryKind and
			// playMethod set above.
			parseIssues();
		} catch (Exception e) {
			if (Settings.DEBUG) {
				e.printStackTrace();
			}
		}

	}

	private void parseIssues() {
		try {
			// issueChangCi holds "issue:count" entries joined by ';'. For example, "A:12;B:8"
			// gives two sections, A with 12 and B with 8. firstIssue keeps the whole first entry,
			// count included.
			if (!TextUtils.isEmpty(issueChangCi)) {
				String[] temp = issueChangCi.split(";");
				firstIssue = ((temp[0]));
				for (String str : temp) {
					if (!TextUtils.isEmpty(str)) {
						// An entry without ':' or with a non-numeric count throws. The catch below
						// then ends the loop, so later entries get neither a section nor a
						// request.
						String[] tempStr = str.split(":");

						// 获取场次
						String chang = tempStr[1] == null ? "0"
								: (tempStr[1]);
						int changInt = Integer.parseInt(chang);
						currentIssue = tempStr[0] == null ? "" : tempStr[0];
						JCBDIssueBean issueBean = new JCBDIssueBean();
						issueBean.setTime(currentIssue);
						issueBean.displayTime = (formatSectionTitle(
								currentIssue, changInt));
						issueList.add(issueBean);

						// currentIssue must be set before this call, because the request reads the
						// field when it is built. One request starts per entry, all with position
						// 0.
						byte[] requestParams = buildRequestParams();
						fetchMatches(0, requestParams);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Packs the current field values in this fixed order. Set a field before calling, not after.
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
		// Each call makes a new task and overwrites publicTask, so several requests can be in
		// flight at once.
		publicTask = new PublicTask(this);
		publicTask.listener = new JZBetActivity$1(this, request_param, position);
		publicTask.execute(new Void[0]);
	}

	/**
	 * Finds the section by raw issue time, not by title, and retitles it with the count from the
	 * response. State 1 marks it loaded and expanded.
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
				if (issueBean.displayTime.equals(sectionTitle)) {
					// In state 0 the matches are loaded first; updateIssueMatches then moves the
					// issue to state 1.
					if (issueBean.issueNumber == 0) {
						activity.currentIssue = issueBean.time;
						byte[] requestParam = activity.buildRequestParams();
						activity.fetchMatches(position - 1, requestParam);
					} else if (issueBean.issueNumber == 1) {
						// Collapsing parks the matches in options and leaves an empty list.
						// refreshSectionList fills that list with one placeholder row so the
						// header stays.
						issueBean.options = issueBean.matches;
						issueBean.matches = new ArrayList();
						activity.refreshSectionList(position - 1);
						issueBean.issueNumber = 2;
					} else if (issueBean.issueNumber == 2) {
						// Expanding restores the parked matches.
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

	final void refreshSectionList(int position) {
		// Rebuilds all sections from issueList on every call.
		sectionData.clear();
		for (Iterator iterator = issueList.iterator(); iterator.hasNext();) {

			JCBDIssueBean issueBean = (JCBDIssueBean) iterator.next();
			ArrayList beans = issueBean.matches;
			String displaytime = issueBean.displayTime;
			// An empty section gets one blank JCBDBean added to the issue's own list, so its
			// header still has a row. getContentView hides rows without a time.
			if (beans.size() > 0)
				sectionData.add(new Pair(displaytime, beans));
			else {
				beans.add(new JCBDBean());
				sectionData.add(new Pair(displaytime, beans));
			}
		}
		sectionAdapter.notifyDataSetChanged();
		sectionListView.setSelection(position);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		// The dialog appears only when something is selected; otherwise a toast says there is
		// nothing to clear.
		if (selectedCount > 0) {
			NormalAlertDialog alertDialog = new NormalAlertDialog(this);
			alertDialog.title = "提示";
			alertDialog.message = "您确定要清空当前选择的场次吗？";
			alertDialog.confirmText = "确定";
			alertDialog.cancelText = "取消";
			alertDialog.listener = new JZBetActivity$2(this);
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
		// At least two matches must be selected before ordering.
		if (selectedCount > 1) {
			HashMap hashMap = Settings.dataMap;
			// Reset here because collectSelectedBeans adds one for every bean with selected set.
			danCount = 0;

			ArrayList selectedList = new ArrayList();
			for (Iterator iterator = issueList.iterator(); iterator.hasNext();) {
				JCBDIssueBean issueBean = (JCBDIssueBean) iterator.next();
				// Both lists are read so that matches in collapsed sections are still submitted.
				if (issueBean.matches.size() > 0) {
					collectSelectedBeans(issueBean.matches, selectedList);
				}
				if (issueBean.options.size() > 0) {
					collectSelectedBeans(issueBean.options, selectedList);
				}

			}
			// The order screen receives the beans through the shared Settings.dataMap under
			// "selectedBean", not through the intent.
			hashMap.put("selectedBean", selectedList);

			Intent intent = new Intent(JZBetActivity.this,
					JCOrderListActivity.class);
			intent.putExtra("lid", lotteryId); // 彩种编码
			intent.putExtra("playMethod", playMethod); // 玩法
			intent.putExtra("issue", currentIssue);
			intent.putExtra("selectNumber", selectedCount); // 选择的场次数
			intent.putExtra("danCount", danCount);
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
		// -1 is Activity.RESULT_OK. Only a successful return from the order screen resets the
		// counter; the order screen has already cleared the ordered beans' selections.
		if (this.requestCode == requestCode && resultCode == -1) {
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
		Intent intent = new Intent(this, JZFinishActivity.class);
		intent.putExtra("issue", firstIssue);
		intent.putExtra("playMethod", playMethod);
		intent.putExtra("lid", "200");
		startActivity(intent);

		LklUserPvHelper.recordPv(this, "ZCH001_16");
	}

	/**
	 * Appends every bean with count > 0 and builds its display strings. Bets ["3","1"] give
	 * description "3/1", and selections ["a","b"] give title "a,b" and note matchId + time +
	 * ":a,b:". A counted bean with empty bets or selections throws, because lastIndexOf returns
	 * -1.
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

				currentBean.description = (stringBuilder.deleteCharAt(
						stringBuilder.lastIndexOf("/")).toString());
				StringBuilder stringBuilder2 = new StringBuilder();
				String selection;
				// The update clause appends each selection after next() assigns it, so every item
				// gets a trailing ',' that the next statement removes.
				for (Iterator iterator2 = currentBean.selections.iterator(); iterator2
						.hasNext(); stringBuilder2.append(selection)
						.append(","))
					selection = (String) iterator2.next();

				currentBean.title = (stringBuilder2.deleteCharAt(
						stringBuilder2.lastIndexOf(",")).toString());
				currentBean.note = currentBean.matchId + currentBean.matchNumber
						+ ":" + currentBean.title + ":";
			}
			// This sits outside the count check, so a selected bean with no chosen bets still adds
			// to danCount.
			if (currentBean.selected)
				danCount += 1;
		}

	}

	/**
	 * Resets one list of beans; callers reset selectedCount themselves.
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
		// Leaving with selections asks first, because they are dropped on exit.
		if (selectedCount > 0) {
			NormalAlertDialog alertDialog = new NormalAlertDialog(this);
			alertDialog.title = "提示";
			alertDialog.message = "您确定退出投注吗？一旦退出,您的投注将被清空。";
			alertDialog.confirmText = "确定";
			alertDialog.cancelText = "取消";
			alertDialog.listener = new JZBetActivity$3(this);
			alertDialog.show();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 格式化头部信息
	 */
	private static String formatSectionTitle(String time, int count) {
		// For example, count 12 gives the weekday text, a tab, then "12场比赛可投".
		StringBuilder builder = new StringBuilder();
		builder.append(TimeUtils.formatWeekdayFromCompactDate(time)).append(
				"\t");
		builder.append(count).append("场比赛可投").toString();
		return builder.toString();
	}

}
