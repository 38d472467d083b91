package com.ralrolor.safelottery.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.custom_control.MyListView;
import com.ralrolor.safelottery.custom_control.MyListView.OnRefreshListener;
import com.ralrolor.safelottery.setttings.Settings;

import java.util.ArrayList;

/**
 * Shows the hall list fetched by RequsetDataTask. Tapping a row opens LotteryResultHistoryActivity
 * for that row's hallId. The list loads on create and again on pull-to-refresh or the refresh
 * button.
 */
public class LotteryResultHallActivity extends BaseActivity {

	public static final boolean DEBUG = Settings.DEBUG;
	private Button backButton;
	MyListView listView;
	ImageView errorImage;
	ProgressBar refreshProgress;
	ProgressBar loadingProgress;
	Button refreshButton;
	ArrayList halls;
	LotteryResultHallActivity$MyListViewAdapter adapter;
	String stopSellTime;
	byte[] requestData;
	byte[] responseData;
	LotteryResultHallActivity$RequsetDataTask loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zch_lottery_result_hall);

		listView = (MyListView) findViewById(R.id.lotter_result_hall_listview);
		errorImage = (ImageView) findViewById(R.id.connection_faile_img);
		refreshProgress = (ProgressBar) findViewById(R.id.lotter_refresh_progressbar);
		loadingProgress = (ProgressBar) findViewById(R.id.lottery_result_hall_progressbar_m);
		backButton = (Button) findViewById(R.id.top_back_btn);
		refreshButton = (Button) findViewById(R.id.lotter_refresh_btn);

		// 返回按钮
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish() only schedules the close, so the broadcast below is still sent from
				// this context.
				finish();
				Intent intent = new Intent("com.ralrolor.safelottery.intent.action.allactivity");
				intent.putExtra(
						"action", 
						100
						);
				sendBroadcast(intent);
			}
		});

		// 刷新按钮
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter reads halls directly, so every change to it is followed by
				// notifyDataSetChanged before a new load appends rows.
				halls.clear();
				adapter.notifyDataSetChanged();
				loadTask = new LotteryResultHallActivity$RequsetDataTask(LotteryResultHallActivity.this);
				loadTask.execute();
			}
		});

		// This must exist before setListAdapter, because the adapter's getCount reads it as soon
		// as the list lays out.
		halls = new ArrayList();

		adapter = new LotteryResultHallActivity$MyListViewAdapter(this, getApplicationContext());

		listView.setListAdapter(adapter);
		listView.setOnItemClickListener(new LotteryResultHallActivity$ListClickListener(this));
		// 监听刷新
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// This is the same reset-and-reload as the refresh button, unless a load is running.
				if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
					return;
				}
				halls.clear();
				adapter.notifyDataSetChanged();
				loadTask = new LotteryResultHallActivity$RequsetDataTask(LotteryResultHallActivity.this);
				loadTask.execute();
			}
		});
		

		loadTask = new LotteryResultHallActivity$RequsetDataTask(this);
		loadTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
