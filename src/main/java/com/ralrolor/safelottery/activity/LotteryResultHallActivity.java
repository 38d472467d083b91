/*
 * Shows the latest draw of each lottery as a refreshable list, and opens that lottery's draw
 * history when a row is tapped. A RequsetDataTask builds a binary request on the UI thread in
 * onPreExecute and posts it through HttpProxy in the background. In onPostExecute it parses the
 * reply into LotteryHall items and appends them to the shared halls list. MyListViewAdapter
 * renders straight from that list, so every reload clears halls and notifies the adapter before it
 * starts a new task. requestData and responseData live on the activity and carry data between the
 * task's steps.
 */
package com.ralrolor.safelottery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.ralrolor.safelottery.setttings.LklUserPvHelper;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.HttpProxy;
import com.ralrolor.safelottery.util.HttpUtil;
import com.ralrolor.safelottery.util.LotteryId;
import com.ralrolor.safelottery.util.LotteryResultUtils;
import com.ralrolor.safelottery.util.LotteryUtil;

import java.util.ArrayList;

public class LotteryResultHallActivity extends BaseActivity {

	public static final boolean DEBUG = Settings.DEBUG;
	private Button backButton;
	MyListView listView;
	ImageView errorImage;
	ProgressBar refreshProgress;
	ProgressBar loadingProgress;
	Button refreshButton;
	/**
	 * Rows the adapter shows, held as LotteryHall items in a raw list. onPostExecute only adds to
	 * it, and both reload paths empty it.
	 */
	ArrayList halls;
	MyListViewAdapter adapter;
	/**
	 * Stop-sell string read from the reply. Its length also fixes where the hall count sits in the
	 * response.
	 */
	String stopSellTime;
	/**
	 * Built in onPreExecute and read by doInBackground, so it holds the request of the most
	 * recently started task.
	 */
	byte[] requestData;
	/**
	 * Written on the background thread by doInBackground and read in onPostExecute. A null value
	 * means the post returned nothing.
	 */
	byte[] responseData;
	/**
	 * Most recently started task. The pull-to-refresh listener checks its status so that it does
	 * not start a second load.
	 */
	RequsetDataTask loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
				// Closes this screen, then broadcasts the app-wide action with an action extra of
				// 100 to any receiver registered for it.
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
				// Clearing first stops new results from landing after the old ones, because
				// onPostExecute only appends.
				halls.clear();
				adapter.notifyDataSetChanged();
				// An AsyncTask instance can be executed only once, so each reload needs a fresh
				// task.
				loadTask = new RequsetDataTask(LotteryResultHallActivity.this);
				loadTask.execute();
			}
		});

		halls = new ArrayList();

		adapter = new MyListViewAdapter(this, getApplicationContext());

		listView.setListAdapter(adapter);
		listView.setOnItemClickListener(new ListClickListener(this));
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
				loadTask = new RequsetDataTask(LotteryResultHallActivity.this);
				loadTask.execute();
			}
		});
		

		// Initial load when the screen is created.
		loadTask = new RequsetDataTask(this);
		loadTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	static class ListClickListener implements AdapterView.OnItemClickListener
	{

		final LotteryResultHallActivity activity;

		ListClickListener(LotteryResultHallActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id)
		{
			LotteryHall lotteryHall = (LotteryHall)parent.getItemAtPosition(position);
			Intent intent = new Intent();

			intent.setClass(activity, LotteryResultHistoryActivity.class);
			// The hall id goes out as the lid extra, which LotteryResultHistoryActivity reads to
			// choose the lottery whose history it loads.
			intent.putExtra("lid", lotteryHall.hallId);

			activity.startActivity(intent);
			// Records a page-view event under this key after the history screen is started.
			LklUserPvHelper.recordPv(activity, "ZCH001_8");
		}
	}

	static class MyListViewAdapter extends BaseAdapter {

		final LotteryResultHallActivity activity;
		private LayoutInflater inflater;
		private int[] layoutTypes = new int[] { 1, 0, 3, 0, 5, 0, 0, 0 };

		public MyListViewAdapter(LotteryResultHallActivity activity, Context context) {
			this.activity = activity;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the activity's live list, so notifyDataSetChanged must follow every change to
			// halls.
			return activity.halls.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.halls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled. A new row inflates the layout and caches its child views in a
			// ViewHolder stored as the tag. A reused row takes its holder back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.zch_lottery_result_hall_list_item, null);
				holder = new ViewHolder();

				holder.itemView = convertView.findViewById(R.id.lottery_result_item);
				holder.typeText = (TextView) convertView
						.findViewById(R.id.lottery_result_cz_type);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.lottery_result_cz_icon);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.lottery_result_cz_name);
				holder.issueText = (TextView) convertView
						.findViewById(R.id.lottery_result_cz_issue);
				holder.resultLayout = (LinearLayout) convertView
						.findViewById(R.id.lottery_result_linearlayout);
			

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			//View类型
			if(position == activity.halls.size() -1 ){
				// The type label is visible only on the last row. The else branch hides it again
				// because a recycled view may have shown it before.
				holder.typeText.setVisibility(View.VISIBLE);
			}else{
				holder.typeText.setVisibility(View.GONE);
			}
		
			// Icon and lottery name both come from LotteryId, looked up by the hall id.
			holder.icon.setImageResource(LotteryId
					.getIconResId(((LotteryHall) activity.halls.get(position)).hallId));
		
			holder.nameText.setText(LotteryId
					.getLotteryName(((LotteryHall) activity.halls.get(position)).hallId));
		
			// hallName is shown here as the issue number, wrapped as 第…期.
			holder.issueText
					.setText("第"
							+ ((LotteryHall) activity.halls.get(position)).hallName
							+ "期");
		
			// A recycled row still holds the previous row's result views, so they are removed
			// before this row's result is added.
			holder.resultLayout.removeAllViews();
		
			LotteryResultUtils.addParsedResultView(activity.getApplicationContext(),
					holder.resultLayout,
					((LotteryHall) activity.halls.get(position)).hallId,
					((LotteryHall) activity.halls.get(position)).remark);

			return convertView;
		}
	}

	static class RequsetDataTask extends AsyncTask {

		final LotteryResultHallActivity activity;

		RequsetDataTask(LotteryResultHallActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs off the UI thread. The reply is left in activity.responseData rather than
			// returned, and onPostExecute reads it from there.
			HttpProxy httpProxy = new HttpProxy(GetString.propertyValue);
			activity.responseData = httpProxy.post(activity.requestData);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The spinners are hidden and the refresh button restored whatever the outcome.
			activity.loadingProgress.setVisibility(View.GONE);
			activity.refreshProgress.setVisibility(View.GONE);
			activity.refreshButton.setVisibility(View.VISIBLE);

			int responseCode = 0;
			int sum = 0;
			try {
				// Ends the pull-to-refresh state even when the reply later turns out to be
				// unusable.
				activity.listView.onRefreshComplete();
				if (null != activity.responseData) {
					LotteryUtil util = new LotteryUtil();
					// 响应态
					responseCode = LotteryUtil.readShort(activity.responseData, 0);

					// The first two bytes are a response code. A code of 3000 sends the reply to
					// ErrorParser, and any other value is parsed as data.
					if (responseCode != 3000) {

						// 停售期
						activity.stopSellTime = LotteryUtil.readStringWithByteLength(activity.responseData, 2);
						// The stop-sell string starts at offset 2 with a one-byte length prefix,
						// and the hall count follows it. A 19-character string puts the count at 2
						// + 1 + 19 = 22 and the first hall at 23.
						int offset = 2 + activity.stopSellTime.length() + 1;
						sum = LotteryUtil.readByte(activity.responseData, offset);

						offset = offset + 1;

						// A count of zero shows a prompt instead of parsing.
						if (sum != 0) {
							ArrayList items = LotteryHallParser.parseHalls(
									activity.responseData, offset, sum);
							// addAll appends, which is why both reload paths clear halls
							// beforehand.
							activity.halls.addAll(items);

							activity.adapter.notifyDataSetChanged();
							activity.listView.startLayoutAnimation();
						} else {
							Toast.makeText(activity,
									R.string.zch_toast_prompt_1,
									Toast.LENGTH_SHORT).show();
						}

						if (LotteryResultHallActivity.DEBUG) {
							StringBuilder sb = new StringBuilder(
									"LotteryResultHallActivity-sum:").append(
									sum).append("---stopSell:").append(
									activity.stopSellTime);
						}
					} else {
						ErrorParser.parseError(activity.responseData);
						Toast.makeText(activity,
								R.string.zch_toast_prompt_2,
								Toast.LENGTH_SHORT).show();
						activity.errorImage.setVisibility(View.VISIBLE);
					}
				} else {
					// A null reply shows the error image and a prompt, then calls
					// HttpUtil.checkNetwork with the activity.
					activity.errorImage.setVisibility(View.VISIBLE);
					Toast.makeText(activity,
							R.string.zch_toast_prompt_3, Toast.LENGTH_SHORT)
							.show();
					HttpUtil.checkNetwork(activity);
				}
			} catch (Exception e) {
				// a malformed response is shown as an error
				activity.errorImage.setVisibility(View.VISIBLE);
				Toast.makeText(activity,
						R.string.zch_toast_prompt_2,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {

			LotteryUtil util = new LotteryUtil();

			// Request layout: the two-byte flow number 1302, the length-prefixed terminal code,
			// the length-prefixed string 000, then a fixed string added through
			// appendSignedString.
			byte[] flowNo = LotteryUtil
					.encodeShort(1302);

			byte[] terminalId = LotteryUtil.encodeStringWithByteLength(GetString.terminalCode);

			byte[] customeConfigVersion = LotteryUtil.encodeStringWithByteLength("000");
			activity.requestData = LotteryUtil.concatBytes(flowNo, terminalId);
			activity.requestData = LotteryUtil.concatBytes(activity.requestData, customeConfigVersion);
			activity.requestData = LotteryUtil.appendSignedString(activity.requestData, "xxx@xxx.com");

			// Hides the error image and refresh button and shows both spinners. onPostExecute
			// reverses all of these.
			activity.errorImage.setVisibility(View.GONE);
			activity.loadingProgress.setVisibility(View.VISIBLE);
			activity.refreshButton.setVisibility(View.GONE);
			activity.refreshProgress.setVisibility(View.VISIBLE);
		}
	}

	static class ViewHolder {
		View itemView;
		TextView typeText;
		ImageView icon;
		TextView nameText;
		TextView issueText;
		LinearLayout resultLayout;
	}
}
