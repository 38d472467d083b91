/*
 * Loads the current match schedule from the server in a background task, lists each date with its
 * match count, and sends taps on the play-type tiles to the betting, finished-results or outright
 * screens. RequsetDataTask runs once from onCreate and again on each refresh tap; it fills
 * matchTotal, statusFlag, issueChangCi, issueDate and noteContent. The click listener reads those
 * fields, and dataLoaded keeps it from acting before a load has finished. onPreExecute clears the
 * fields and the list before each request, and onPostExecute rebuilds them, so a refresh replaces
 * the previous data.
 */
package com.ralrolor.safelottery.jingcai;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.activity.BaseActivity;
import com.ralrolor.safelottery.setttings.LklUserPvHelper;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.HttpUtil;
import com.ralrolor.safelottery.util.LotteryUtil;
import com.ralrolor.safelottery.util.MethodUtils;
import com.ralrolor.safelottery.util.TimeUtils;
import com.fenvetix.library.util.ToastUtil;

import java.util.ArrayList;

public class JZActivity extends BaseActivity {

	private RelativeLayout handicapLayout;
	private RelativeLayout allMatchLayout;
	private RelativeLayout totalGoalLayout;
	private LinearLayout championImgLayout;
	private LinearLayout secondImgLayout;
	private LinearLayout halfMatchImgLayout;
	private RadioButton firstHalfRadio;
	private RadioButton secondHalfRadio;
	private boolean firstHalfSelected;

	ImageView fixedImage;

	/**
	 * Sum of the per-date match counts parsed in onPostExecute, reset to 0 by onPreExecute. For
	 * entries with counts 3 and 5 it becomes 8, and any value above 0 sends the play tiles to the
	 * betting screen.
	 */
	int matchTotal = 0;

	LinearLayout chooseContainer;// 期次容器

	/**
	 * Filled from the '#'-separated match string of the response; cleared at the start of every
	 * request.
	 */
	ArrayList matchNames;
	/**
	 * One entry per ';'-separated part of issueChangCi, each of the form date:count, which
	 * onPostExecute splits on ':'.
	 */
	ArrayList issueChangList;
	ProgressBar progressbar;
	TextView matchCountText;
	/**
	 * False while a request is running and true once onPostExecute has run, even when the request
	 * failed.
	 */
	boolean dataLoaded;
	/**
	 * Raw issue list string from the response, passed unchanged to the betting screen.
	 */
	String issueChangCi;
	/**
	 * Set to null before each request and filled only from a successful reply. Empty or null makes
	 * the tiles show a connection-failure toast instead of opening the finished-results screen.
	 */
	String issueDate;

	/**
	 * Set after every load: "1" when matchTotal is 0, "0" otherwise; passed to each opened screen
	 * as "status".
	 */
	String statusFlag;

	Button refreshButton;

	TextView noteText;

	String noteContent = "";

	int saleStatus = 0;// 投注状态

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zch_jz_choice);

		progressbar = (ProgressBar) findViewById(R.id.lotter_refresh_progressbar);
		refreshButton = (Button) findViewById(R.id.lotter_refresh_btn);

		matchNames = new ArrayList();
		issueChangList = new ArrayList();

		noteText = (TextView) findViewById(R.id.bd_choice_note);
		matchCountText = (TextView) findViewById(R.id.bd_choice_changci_count);

		chooseContainer = (LinearLayout) findViewById(R.id.shuangseqiu_choice_layout_redball_jixuan);// 期次容器

		handicapLayout = (RelativeLayout) findViewById(R.id.bd_choice_rangqiu);// 让球
		allMatchLayout = (RelativeLayout) findViewById(R.id.bd_choice_quanchang);// 全场
		totalGoalLayout = (RelativeLayout) findViewById(R.id.bd_choice_jinqiu);// 进球
		championImgLayout = (LinearLayout) findViewById(R.id.bd_choice_champion_img);// 冠军
		secondImgLayout = (LinearLayout) findViewById(R.id.bd_choice_second_img);// 冠亚军
		halfMatchImgLayout = (LinearLayout) findViewById(R.id.bd_choice_banchang_img);// 半场
		firstHalfRadio = (RadioButton) findViewById(R.id.nc_choice_qian_radio);
		secondHalfRadio = (RadioButton) findViewById(R.id.nc_choice_hou_radio);

		fixedImage = (ImageView) findViewById(R.id.bd_choice_guding_img);

		// The listener fields are initialised when the activity object is constructed, before
		// onCreate runs, so they are not null here.
		firstHalfRadio.setOnCheckedChangeListener(checkedListener);
		secondHalfRadio.setOnCheckedChangeListener(checkedListener);

		handicapLayout.setOnClickListener(clickListener);
		allMatchLayout.setOnClickListener(clickListener);
		totalGoalLayout.setOnClickListener(clickListener);
		championImgLayout.setOnClickListener(clickListener);
		secondImgLayout.setOnClickListener(clickListener);
		halfMatchImgLayout.setOnClickListener(clickListener);

		refreshButton.setOnClickListener(clickListener);

		// The first load starts at once; taps on the tiles only show the loading toast until it
		// completes.
		new RequsetDataTask().execute();
	}

	private OnCheckedChangeListener checkedListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			if (buttonView.getId() == R.id.nc_choice_qian_radio) {
				if (isChecked) {
					// The first-half choice is recorded on this screen and shows the fixed image.
					firstHalfSelected = true;
					fixedImage.setVisibility(View.VISIBLE);
				}
			} else if (buttonView.getId() == R.id.nc_choice_hou_radio) {
				if (isChecked) {
					firstHalfSelected = false;
					fixedImage.setVisibility(View.GONE);
				}
			}
		}
	};

	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == refreshButton.getId()) {
				new RequsetDataTask().execute();
			} else if (v.getId() == R.id.bd_choice_rangqiu) {// 让球
				LklUserPvHelper.recordPv(JZActivity.this, "ZCH001_18");

				if (dataLoaded) {

					// With matches on sale the betting screen gets the raw issue list; otherwise
					// it falls back to results for the last issue date.
					if (matchTotal > 0) {
						Intent intent = new Intent(JZActivity.this, JZBetActivity.class);
						intent.putExtra("status", statusFlag);
						intent.putExtra("issueChangCi", issueChangCi);
						intent.putExtra("playMethod", "01");
						intent.putExtra("lid", "200");
						startActivity(intent);
					} else {
						// issueDate is only non-empty after a reply that was parsed. A null reply,
						// a 3000 reply or an exception leave it null, so those cases all end in
						// the failure toast.
						if (!TextUtils.isEmpty(issueDate)) {
							Intent intent = new Intent(JZActivity.this, JZFinishActivity.class);
							// The finished screen receives the issue date converted by
							// TimeUtils.formatCompactDateFromString rather than the raw server
							// string.
							intent.putExtra("issue", TimeUtils.formatCompactDateFromString(issueDate));
							intent.putExtra("isChang", true);
							intent.putExtra("playMethod", "01");
							intent.putExtra("lid", "200");
							startActivity(intent);
						} else {
							ToastUtil.showToast(JZActivity.this, "连接失败，请重试！");
						}
					}
				} else {
					ToastUtil.showToast(JZActivity.this, "正在加载数据");
				}
			} else if (v.getId() == R.id.bd_choice_quanchang) {// 全场
				LklUserPvHelper.recordPv(JZActivity.this, "ZCH001_19");

				if (dataLoaded) {
					if (matchTotal > 0) {
						Intent intent = new Intent(JZActivity.this, JZBetActivity.class);
						intent.putExtra("status", statusFlag);
						intent.putExtra("issueChangCi", issueChangCi);
						intent.putExtra("playMethod", "04");
						intent.putExtra("lid", "200");
						startActivity(intent);
					} else {
						if (!TextUtils.isEmpty(issueDate)) {
							Intent intent = new Intent(JZActivity.this, JZFinishActivity.class);
							intent.putExtra("issue", TimeUtils.formatCompactDateFromString(issueDate));
							intent.putExtra("isChang", true);
							intent.putExtra("playMethod", "04");
							intent.putExtra("lid", "200");
							startActivity(intent);
						} else {
							ToastUtil.showToast(JZActivity.this, "连接失败，请重试！");
						}
					}
				} else {
					ToastUtil.showToast(JZActivity.this, "正在加载数据");
				}
			} else if (v.getId() == R.id.bd_choice_jinqiu) {// 进球
				LklUserPvHelper.recordPv(JZActivity.this, "ZCH001_20");

				if (dataLoaded) {
					if (matchTotal > 0) {
						Intent intent = new Intent(JZActivity.this, JZBetActivity.class);
						intent.putExtra("status", statusFlag);
						intent.putExtra("issueChangCi", issueChangCi);
						intent.putExtra("playMethod", "02");
						intent.putExtra("lid", "200");
						startActivity(intent);
					} else {
						if (!TextUtils.isEmpty(issueDate)) {
							Intent intent = new Intent(JZActivity.this, JZFinishActivity.class);
							intent.putExtra("issue", TimeUtils.formatCompactDateFromString(issueDate));
							intent.putExtra("isChang", true);
							intent.putExtra("playMethod", "02");
							intent.putExtra("lid", "200");
							startActivity(intent);
						} else {
							ToastUtil.showToast(JZActivity.this, "连接失败，请重试！");
						}
					}
				} else {
					ToastUtil.showToast(JZActivity.this, "正在加载数据");
				}
			} else if (v.getId() == R.id.bd_choice_champion_img) {// 冠军
				LklUserPvHelper.recordPv(JZActivity.this, "ZCH001_1");

				if (dataLoaded) {
					Intent intent = new Intent(JZActivity.this, JZGJActivity.class);
					intent.putExtra("status", statusFlag);
					startActivity(intent);
				} else {
					ToastUtil.showToast(JZActivity.this, "正在加载数据");
				}
			} else if (v.getId() == R.id.bd_choice_second_img) {// 冠亚军
				LklUserPvHelper.recordPv(JZActivity.this, "ZCH001_1");

				if (dataLoaded) {
					Intent intent = new Intent(JZActivity.this, JZGYJActivity.class);
					intent.putExtra("status", statusFlag);
					startActivity(intent);
				} else {
					ToastUtil.showToast(JZActivity.this, "正在加载数据");
				}
			} else if (v.getId() == R.id.bd_choice_banchang_img) {// 半场

			}
		}
	};

	// 请求当期比赛信息：MSG_ID + 终端号 + 彩种编号
	private class RequsetDataTask extends AsyncTask {

		/**
		 * Hiding the refresh button keeps it from being tapped again until onPostExecute shows it.
		 * This stops a second task from starting while one is running.
		 */
		@Override
		protected void onPreExecute() {
			progressbar.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.GONE);
			dataLoaded = false;
			// Clearing the list and count here means a failed refresh leaves an empty list, not
			// stale rows.
			chooseContainer.removeAllViews();// 先移除视图
			matchTotal = 0;
			matchCountText.setText(matchTotal + "场");
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {

			// Result codes from getMatchInfo: 1 means the server answered with message id 3000, -1
			// means no reply or an exception, and 0 means the reply was parsed.
			if (((Integer) result).intValue() == 1) {
				Toast.makeText(getApplicationContext(), "服务器忙，请重试！", Toast.LENGTH_SHORT).show();
			} else if (((Integer) result).intValue() == -1) {
				Toast.makeText(getApplicationContext(), "连接失败，请重试！", Toast.LENGTH_SHORT).show();
			} else {
				noteText.setText(noteContent);

				if (issueChangList.size() > 0) {
					// Lists whose first entry is two characters or shorter are treated as empty,
					// and no rows are drawn.
					if (((String) issueChangList.get(0)).length() > 2) {
						for (int i = 0; i < issueChangList.size(); i++) {

							View chooseView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.zch_jc_choice_chang_item,
									null);
							TextView choiceIssue = (TextView) chooseView.findViewById(R.id.choice_issue);
							TextView choiceChang = (TextView) chooseView.findViewById(R.id.choice_chang);

							choiceIssue.setText(TimeUtils.toDashedDate(((String) issueChangList.get(i)).split(":")[0]));
							choiceChang.setText(((String) issueChangList.get(i)).split(":")[1] + "场");
							// Each entry must have an integer count after the ':' because it is
							// parsed here. Two entries with counts 3 and 5 add 8 to matchTotal.
							matchTotal += Integer.parseInt(((String) issueChangList.get(i)).split(":")[1]);

							chooseContainer.addView(chooseView);
						}
					}
				}
			}

			// Runs for every result code, so after a failure matchTotal is still 0 and statusFlag
			// becomes "1".
			if (matchTotal == 0) {
				statusFlag = "1";
			} else {
				statusFlag = "0";
			}

			matchCountText.setText(matchTotal + "场");
			dataLoaded = true;
			progressbar.setVisibility(View.GONE);
			refreshButton.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(Object[] params) {

			return getMatchInfo();
		}

		/**
		 * Request bytes: a two-byte message id, then the terminal code and the lottery id "200",
		 * each with a one-byte length prefix. The reply is read in the same order it is written:
		 * id, issue date, match names, issue list, a sale-status byte, a notice-count byte, then
		 * notices with two-byte length prefixes.
		 */
		private Integer getMatchInfo() {

			try {

				// Clearing the lists first keeps entries from a previous load from mixing with
				// this one; the shared static selection list in GetString is emptied on each load
				// as well.
				matchNames.clear();
				issueChangList.clear();
				GetString.selectedList.clear();

				LotteryUtil util = new LotteryUtil();
				int MSG_ID = 1350;

				byte[] message = null;
				byte[] terminalCode = null;

				byte[] LidLength = null;

				byte[] cryptBytes = null;

				terminalCode = util.encodeStringWithByteLength(GetString.terminalCode);

				LidLength = util.encodeStringWithByteLength("200");
				message = util.encodeShort(MSG_ID);
				message = util.concatBytes(message, terminalCode);
				message = util.concatBytes(message, LidLength);

				// Reset before posting so that a null reply or a 3000 reply leaves it null for the
				// click handler.
				issueDate = null;

				cryptBytes = MethodUtils.postEncryptedBytes(message);

				if (null != cryptBytes) {
					int offset = 0;
					int r_msgId = 0;
					r_msgId = util.readShort(cryptBytes, offset);
					if (Settings.DEBUG) {
						System.out.print("r_msgId = " + r_msgId);
					}

					if (r_msgId != 3000) {// 3000: 询期失败

						// 开奖期期号
						offset = offset + 2;
						issueDate = util.readStringWithByteLength(cryptBytes, offset);
						// Each byte-prefixed string moves the offset by one length byte plus its
						// encoded length. An 8-byte issue date read at offset 2 leaves the offset
						// at 11.
						offset = offset + 1 + issueDate.getBytes().length;

						// 场次
						String allResults = util.readStringWithByteLength(cryptBytes, offset);
						offset = offset + 1 + allResults.getBytes().length;

						String[] arrString = allResults.split("#");

						for (int i = 0; i < arrString.length; i++) {
							matchNames.add(arrString[i]);
						}

						// 具体期号
						issueChangCi = util.readStringWithByteLength(cryptBytes, offset);
						offset = offset + 1 + issueChangCi.getBytes().length;

						if (Settings.DEBUG) {
							System.out.println("======----->>>>>" + issueChangCi);
						}

						String[] issueChangArr = issueChangCi.split(";");

						for (int i = 0; i < issueChangArr.length; i++) {
							issueChangList.add(issueChangArr[i]);
						}

						saleStatus = util.readByte(cryptBytes, offset);

						offset = offset + 1;

						if (Settings.DEBUG) {
							System.out.println("======----->>>>>" + saleStatus + "   " + issueChangList.size());
						}

						int noticeSize = util.readByte(cryptBytes, offset);

						offset = offset + 1;

						if (noticeSize > 0) {
							StringBuffer stringBuffer = new StringBuffer();

							for (int i = 0; i < noticeSize; i++) {
								String notice = util.readStringWithShortLength(cryptBytes, offset);

								String[] name = notice.split("#");
								// Only the part after the first '#' is shown, followed by two
								// spaces. A notice with no '#' throws, and the catch below then
								// returns -1.
								stringBuffer.append(name[1] + "  ");

								offset = offset + 2 + notice.getBytes().length;
							}

							noteContent = stringBuffer.toString();

						} else {
							// Default note shown when the reply carries no notices.
							noteContent = "示例彩票祝您购彩愉快，中大奖！";
						}

						return new Integer(0);
					} else {
						return new Integer(1);
					}

				} else {
					// A null reply triggers the network check before -1 is returned.
					HttpUtil.checkNetwork(JZActivity.this);
					return new Integer(-1);
				}

			} catch (Exception e) {
				// Any exception during encoding or parsing ends in -1. Fields and lists assigned
				// before the exception keep what they already hold.
				e.printStackTrace();
			}

			return new Integer(-1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
