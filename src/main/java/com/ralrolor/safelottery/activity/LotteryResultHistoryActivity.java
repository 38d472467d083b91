package com.ralrolor.safelottery.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.custom_control.MyListView;
import com.ralrolor.safelottery.custom_control.MyListView.OnRefreshListener;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.LotteryId;

import java.util.ArrayList;

/**
 * Pages through the result history of the lottery passed as "lid", appending each page as the list
 * scrolls to its end.
 */
public class LotteryResultHistoryActivity extends BaseActivity {

	public static final boolean DEBUG = Settings.DEBUG;
	MyListView listView;
	ProgressBar loadingProgress;
	ProgressBar moreProgress;
	Button refreshButton;
	ArrayList items;
	LotteryResultHistoryActivity$MyListViewAdapter adapter;
	String lid;
	/**
	 * Total pages from the last response. It stays 0 until a response arrives, which blocks scroll
	 * loading.
	 */
	int pageCount;
	int scrollState;
	/**
	 * This is the 1-based page to request next. onPreExecute encodes it, so it must be set before
	 * each task starts.
	 */
	int page = 1;
	byte[] requestData;
	byte[] responseData;
	LotteryResultHistoryActivity$RequsetDataTask loadTask;
	private String title;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zch_lottery_result_history);
		lid = getIntent().getStringExtra("lid");
		// The title is looked up only for a non-empty lid, and the same lid goes into every
		// request.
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
				// Back to page 1 with an empty list, since pages are appended rather than
				// replaced.
				page = 1;
				items.clear();
				adapter.notifyDataSetChanged();

				loadTask = new LotteryResultHistoryActivity$RequsetDataTask(LotteryResultHistoryActivity.this);
				loadTask.execute();
			}
		});

		items = new ArrayList();

		adapter = new LotteryResultHistoryActivity$MyListViewAdapter(this, getApplicationContext());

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

				loadTask = new LotteryResultHistoryActivity$RequsetDataTask(LotteryResultHistoryActivity.this);
				loadTask.execute();
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			int lastVisibleIndex;
			int totalItems;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// This is one past the last visible index, so it equals totalItems only when the
				// last row is on screen.
				lastVisibleIndex = firstVisibleItem + visibleItemCount;
				totalItems = totalItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LotteryResultHistoryActivity.this.scrollState = scrollState;
				// load the next page once the end of the list is reached
				if (lastVisibleIndex == totalItems) {
					// Loads on IDLE or FLING, not while the finger is dragging.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
						// Stops at the last page. With pageCount 3, pages 2 and 3 are fetched and
						// then nothing more.
						if(page < pageCount){
							// The page is incremented before the task so that onPreExecute
							// requests the new page.
							page = page + 1;
							loadTask = new LotteryResultHistoryActivity$RequsetDataTask(LotteryResultHistoryActivity.this);
							loadTask.execute();
						}
					}
				}
			}
		});

		titleView.setText("开奖历史-"+title);
		loadTask = new LotteryResultHistoryActivity$RequsetDataTask(this);
		loadTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
