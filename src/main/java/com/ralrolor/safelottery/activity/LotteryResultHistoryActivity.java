/*
 * Shows the paged draw history of one lottery, chosen by the lid extra, and loads more pages as
 * the user scrolls to the end. Each RequsetDataTask encodes lid, a page size of 20 and the current
 * page into a request in onPreExecute, then posts it in the background. In onPostExecute it stores
 * pageCount and appends the parsed LotteryHall rows to items, which MyListViewAdapter renders.
 * Refreshing resets page to 1 and clears items. Scrolling to the end raises page while it is below
 * pageCount and keeps the earlier rows.
 */
package com.ralrolor.safelottery.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.bean.LotteryHall;
import com.ralrolor.safelottery.custom_control.MyListView;
import com.ralrolor.safelottery.custom_control.MyListView.OnRefreshListener;
import com.ralrolor.safelottery.parser.ErrorParser;
import com.ralrolor.safelottery.parser.LotteryHallParser;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.HttpProxy;
import com.ralrolor.safelottery.util.LotteryId;
import com.ralrolor.safelottery.util.LotteryResultUtils;
import com.ralrolor.safelottery.util.LotteryUtil;
import com.ralrolor.safelottery.util.TimeUtils;

import java.util.ArrayList;

public class LotteryResultHistoryActivity extends BaseActivity {

	public static final boolean DEBUG = Settings.DEBUG;
	MyListView listView;
	ProgressBar loadingProgress;
	ProgressBar moreProgress;
	Button refreshButton;
	/**
	 * Rows from every page loaded so far. onPostExecute only appends to it, and the reload paths
	 * clear it.
	 */
	ArrayList items;
	MyListViewAdapter adapter;
	/**
	 * Lottery id from the intent. It is sent with each request and passed to the parser.
	 */
	String lid;
	/**
	 * Total page count from the last reply. It stays 0 until a reply arrives, and while it is 0
	 * the scroll listener cannot request more pages.
	 */
	int pageCount;
	int scrollState;
	/**
	 * One-based page number encoded into the next request.
	 */
	int page = 1;
	byte[] requestData;
	byte[] responseData;
	RequsetDataTask loadTask;
	private String title;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zch_lottery_result_history);
		lid = getIntent().getStringExtra("lid");
		// title is looked up only for a non-empty lid.
		if (lid != null && !lid.equals("")) {
			title = LotteryId.getLotteryName(lid);
		}
		
		listView = (MyListView) findViewById(R.id.lottery_result_history_listview);
		loadingProgress = (ProgressBar) findViewById(R.id.lottery_result_history_progressbar);
		moreProgress = (ProgressBar) findViewById(R.id.lottery_result_history_progressbar_m);
		refreshButton = (Button) findViewById(R.id.lottery_result_history_refresh);
		titleView = (TextView) findViewById(R.id.lottery_result_history_name);

		// 刷新按钮
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back to the first page and an empty list, because onPostExecute appends rather
				// than replaces.
				page = 1;
				items.clear();
				adapter.notifyDataSetChanged();

				loadTask = new RequsetDataTask(LotteryResultHistoryActivity.this);
				loadTask.execute();
			}
		});

		items = new ArrayList();

		adapter = new MyListViewAdapter(this, getApplicationContext());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		listView.setListAdapter(adapter);
		// 监听刷新
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The same reset-and-reload as the refresh button, unless a load is running.
				if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
					return;
				}
				page = 1;
				items.clear();
				adapter.notifyDataSetChanged();

				loadTask = new RequsetDataTask(LotteryResultHistoryActivity.this);
				loadTask.execute();
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Updated on every scroll so the state callback can tell whether the last row is on
			// screen.
			int lastVisibleIndex;
			int totalItems;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index one past the last visible row. With rows 10 to 19 visible this gives 10 +
				// 10 = 20, which equals a 20-row total, so the end has been reached.
				lastVisibleIndex = firstVisibleItem + visibleItemCount;
				totalItems = totalItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LotteryResultHistoryActivity.this.scrollState = scrollState;
				// load the next page once the end of the list is reached
				if (lastVisibleIndex == totalItems) {
					// Only the idle or fling state at the end triggers a load. Touch scrolling
					// does not.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
						// Paging stops at the last page. With pageCount 3, pages 2 and 3 load and
						// then no further requests are made.
						if(page < pageCount){
							// page is raised before the task starts because onPreExecute encodes
							// it into the request.
							page = page + 1;
							loadTask = new RequsetDataTask(LotteryResultHistoryActivity.this);
							loadTask.execute();
						}
					}
				}
			}
		});

		titleView.setText("开奖历史-"+title);
		loadTask = new RequsetDataTask(this);
		loadTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	static class MyListViewAdapter extends BaseAdapter {

		final LotteryResultHistoryActivity activity;
		private LayoutInflater inflater;

		public MyListViewAdapter(LotteryResultHistoryActivity activity, Context context) {
			this.activity = activity;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Backed directly by the activity's items list.
			return activity.items.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.zch_lottery_result_history_list_item, null);
				holder = new ViewHolder();

				holder.resultLayout = (LinearLayout) convertView
						.findViewById(R.id.lottery_result_history_result);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.lottery_result_history_cz_time);
				holder.issueText = (TextView) convertView
						.findViewById(R.id.lottery_result_history_cz_issue);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// hallName is shown as the issue number, and the timestamp is formatted by TimeUtils.
			holder.issueText.setText("第" + ((LotteryHall) activity.items.get(position)).hallName + "期");
			holder.timeText.setText(TimeUtils.formatDate(((LotteryHall) activity.items
					.get(position)).timestamp));
		
			// Recycled rows keep the prior row's result views, so they are cleared before new ones
			// are added.
			holder.resultLayout.removeAllViews();
			LotteryResultUtils.addParsedResultView(
					activity.getApplicationContext(), holder.resultLayout,
					((LotteryHall) activity.items.get(position)).hallId,
					((LotteryHall) activity.items.get(position)).remark);

			return convertView;
		}
	}

	static class RequsetDataTask extends AsyncTask {

		final LotteryResultHistoryActivity activity;

		RequsetDataTask(LotteryResultHistoryActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Object doInBackground(Object... params) {
			HttpProxy httpProxy = new HttpProxy(GetString.propertyValue);
			// The reply is returned here and stored into responseData on the UI thread in
			// onPostExecute.
			return httpProxy.post(activity.requestData);
		}

		@Override
		protected void onPostExecute(Object result) {
			activity.responseData = (byte[]) result;
			activity.loadingProgress.setVisibility(View.GONE);
			activity.moreProgress.setVisibility(View.GONE);
			activity.refreshButton.setVisibility(View.VISIBLE);

			int responseCode = 0;
			int sum = 0;
			try {
				// Ends the pull-to-refresh state before the reply is inspected.
				activity.listView.onRefreshComplete();
				if (null != activity.responseData) {
					LotteryUtil util = new LotteryUtil();
					// 响应态
					responseCode = LotteryUtil.readShort(activity.responseData, 0);

					// A response code of 3000 goes to ErrorParser after a prompt. Any other code
					// is parsed as history data.
					if (responseCode != 3000) {
						// 停售期
						String stopSellTime = LotteryUtil.readStringWithByteLength(activity.responseData, 2);
						// Skips the two-byte code, the length byte and the stop-sell string
						// itself.
						int offset = 2 + stopSellTime.length() + 1;

						// 总页数
						activity.pageCount = LotteryUtil.readShort(activity.responseData, offset);

						// Skips the two bytes of pageCount plus two more bytes that are not read.
						// With an empty stop-sell string, pageCount sits at bytes 3 to 4, the row
						// count at 7, and rows start at 8.
						offset = offset + 2 + 2;
						// 彩种头的总条数
						sum = LotteryUtil.readByte(activity.responseData, offset);

						offset = offset + 1;

						// The branch tests pageCount, not sum. A page count of zero shows a prompt
						// instead of parsing.
						if (activity.pageCount != 0) {
							ArrayList items = LotteryHallParser
									.parseHallsFor(activity.responseData, offset, sum,
											activity.lid);
							activity.items
									.addAll(items);

							activity.adapter.notifyDataSetChanged();
							// The layout animation plays only for the first page, so appended
							// pages do not re-animate the whole list.
							if(activity.page == 1){
								activity.listView.startLayoutAnimation();
							}
						} else {
							Toast.makeText(activity,
									R.string.zch_toast_prompt_1,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(activity,
								R.string.zch_toast_prompt_2,
								Toast.LENGTH_SHORT).show();
						ErrorParser.parseError(activity.responseData);
					}
				} else {
					Toast.makeText(activity,
							R.string.zch_toast_prompt_3, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				// Parse failures are only printed to the log. The spinners were already hidden
				// above.
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {

			LotteryUtil util = new LotteryUtil();

			byte[] flowNo = LotteryUtil
					.encodeShort(1303);

			byte[] terminalId = LotteryUtil.encodeStringWithByteLength(GetString.terminalCode);

			byte[] lotteryId = LotteryUtil.encodeStringWithByteLength(activity.lid);
			// Asks for at most 20 rows per page, encoded as a single byte.
			byte[] maxListCount = LotteryUtil
					.encodeByte(20);
			// Two-byte page number. The refresh paths and the scroll listener set page before
			// calling execute.
			byte[] pageSelect = LotteryUtil.encodeShort(activity.page);
			activity.requestData = LotteryUtil.concatBytes(flowNo, terminalId);
			activity.requestData = LotteryUtil.concatBytes(activity.requestData, lotteryId);
			activity.requestData = LotteryUtil.concatBytes(activity.requestData, maxListCount);
			activity.requestData = LotteryUtil.concatBytes(activity.requestData, pageSelect);
			activity.requestData = LotteryUtil.appendSignedString(activity.requestData, "xxx@xxx.com");

			// Shows both spinners and hides refresh until onPostExecute restores them.
			activity.refreshButton.setVisibility(View.GONE);
			activity.loadingProgress.setVisibility(View.VISIBLE);
			activity.moreProgress.setVisibility(View.VISIBLE);
		}
	}

	static class ViewHolder {
		LinearLayout resultLayout;
		TextView timeText;
		TextView issueText;
	}
}
