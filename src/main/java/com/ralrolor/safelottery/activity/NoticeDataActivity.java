/*
 * Shows the details of notices handed over from the notice list. It reads the GongGaoBean list
 * left in Settings.dataMap and joins the notice ids into one request. When the RequestTask result
 * arrives, it fills each bean's message id, title, date and url from the returned rows, then draws
 * one clickable item per bean. Items are drawn even when the request fails, using the beans as
 * they arrived.
 */
package com.ralrolor.safelottery.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.asynctask.RequestTask;
import com.ralrolor.safelottery.bean.GongGaoBean;
import com.ralrolor.safelottery.inteface.RequestTaskListener;
import com.ralrolor.safelottery.parser.JsonParser;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.HttpUtil;
import com.fenvetix.library.util.LogUtil;
import com.ralrolor.safelottery.util.LotteryUtilParser;
import com.fenvetix.library.util.ToastUtil;
import com.ralrolor.safelottery.util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**公告详情界面
 * 
 * */
public class NoticeDataActivity extends BaseActivity {

	/**
	 * Set before super.onCreate, so the logged cost covers setup, the request and drawing.
	 */
	long startTime ;
	/**
	 * Built as each id followed by '#'.
	 */
	String noticeIds = "";
	ArrayList noticeList;

	private LayoutInflater inflater;
	private Animation fadeInAnimation;
	LinearLayout noticeContainer;
	private ProgressBar progressBar;
	private RequestTask requestTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			
			startTime = System.currentTimeMillis();
			
			super.onCreate(savedInstanceState);
			
			IntentFilter intentFilter = new IntentFilter("com.ralrolor.safelottery.intent.action.allactivity");
			registerReceiver(receiver, intentFilter);
			
			setContentView(R.layout.zch_notice_data);

			/** 获得从消息列表传过的数据 */
			noticeList = (ArrayList) Settings.dataMap.get("gongGaoBeans");
			// Clearing the whole map after reading makes the handoff one-shot and also drops any
			// other entries.
			Settings.dataMap.clear();
			// With nothing handed over, the request goes out with an empty id string and no items
			// are drawn.
			if (noticeList == null) {
				noticeList = new ArrayList();
			}

			/** 消息数据展示布局 */
			noticeContainer = (LinearLayout) findViewById(R.id.notice_item_layout);
			progressBar = (ProgressBar) findViewById(R.id.notice_data_progressbar);

			inflater = LayoutInflater.from(getApplicationContext());
			fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zch_fade_in);

			Iterator it = noticeList.iterator();
			while (it.hasNext()){
				GongGaoBean gongGaoBean = (GongGaoBean) it.next();
				// For example, ids 5 and 7 give "5#7#".
				noticeIds += gongGaoBean.id + "#";
			}

			requestTask = new RequestTask(this);
			requestTask.listener = new RequestTaskListener() {

				@Override
				public final void onStart() {
				}

				@Override
				public final void onResult(ArrayList resultArrayList) {
					try {
						LogUtil.debug();

						if (resultArrayList != null) {
							// Index 0 holds the status code, and 3000 means the server is busy.
							int code = (Integer) resultArrayList.get(0);
							if ((code == 3000)) {
								LogUtil.error();
								ToastUtil.showToast(NoticeDataActivity.this, "服务器忙，请稍后再试！");
							} else {
								// Index 2 holds the row count and index 3 the list of rows.
								int rowCount = (Integer) resultArrayList.get(2);

								ArrayList resultData = (ArrayList) resultArrayList.get(3);
								ArrayList oneRow = new ArrayList(1);
								String tempData = "";
								if (rowCount > 0) {
									for (int i = 0; i < rowCount; i++) {

										// Row i is merged into noticeList entry i by position, not
										// matched by msgId. A row count larger than the list
										// throws, and the catch below then skips drawing.
										oneRow = (ArrayList) resultData.get(i);

										String msgId = (String) oneRow.get(0);
										String title = (String) oneRow.get(1);
										String sendDate = (String) oneRow.get(2);
										// 第4列为JSON数据
										tempData = (String) oneRow.get(3);
										// 从JSON数据中解析url
										String[] jsonAttributes = new String[] { "url" };
										// Only the "url" attribute is read from the JSON in the
										// fourth column.
										ArrayList jsonItemsResult = JsonParser.parseValues(tempData, jsonAttributes);
										String url = (String) jsonItemsResult.get(0);

										((GongGaoBean) noticeList.get(i)).msgId = msgId;
										((GongGaoBean) noticeList.get(i)).sendDate = sendDate;
										((GongGaoBean) noticeList.get(i)).url = url;
										((GongGaoBean) noticeList.get(i)).title = title;

									}

								} else {
									ToastUtil.showToast(NoticeDataActivity.this, "暂无公告");
								}
							}
						} else {
							LogUtil.error();
							// 请求数据为空
							HttpUtil.checkNetwork(NoticeDataActivity.this);
						}

						Iterator it = noticeList.iterator();
						int in = 0;
						while (it.hasNext()) {
							GongGaoBean bean = (GongGaoBean) it.next();
							// A dashed separator goes between items, never before the first one.
							if (in > 0) {
								noticeContainer.addView(ViewUtils.createDashedLine(getApplicationContext()));
							}
							noticeContainer.addView(createItemView(bean));
							in++;
						}
					} catch (Exception e) {
						// Any exception here stops drawing, but items already added stay on
						// screen.
						LogUtil.debug();
					}
					long endTime = System.currentTimeMillis();
					new StringBuilder("cost-time:").append(endTime - startTime);
					LogUtil.debug();
				}
			};
			
			String sn = "1";
			LogUtil.info();
			requestTask.execute(LotteryUtilParser.encodeParams(new Object[] { 1402, GetString.terminalCode, sn,
					noticeIds.substring(0, Math.max(0, noticeIds.length() - 1)), "" }));

		} catch (Exception e) {
			// A setup failure shows a toast but leaves the activity open.
			LogUtil.error();
			ToastUtil.showToast(NoticeDataActivity.this, "加载失败，请稍后再试！");
		}
	}

	final View createItemView(final GongGaoBean bean) {

		View view = inflater.inflate(R.layout.zch_notice_item, null);
		try {
			TextView titleTextView = (TextView) view.findViewById(R.id.notice_item_title);
			TextView messageTextView = (TextView) view.findViewById(R.id.notice_item_content);

			// The title line shows prefix plus title, and the content line shows the send date.
			titleTextView.setText(bean.prefix + bean.title);
			messageTextView.setText(bean.sendDate);
			messageTextView.startAnimation(fadeInAnimation);
			// 在这里给整个子view设置一个点击响应
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The url must be non-empty and must not be the literal text "null" before the
					// WebView opens.
					if ((TextUtils.isEmpty(bean.url) == false) && (bean.url.equals("null") == false)) {
						// 在WebView中打开公告链接
						Intent intent = new Intent(NoticeDataActivity.this, WebViewActivity.class);
						intent.putExtra("url", bean.url);
						startActivity(intent);
					}
				}
			});
		} catch (Exception e) {
		}

		// Errors while filling the view are swallowed, so the view is still returned, possibly
		// without text.
		return view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.debug();
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts on the shared action are only logged here and do not change this screen.
			LogUtil.debug();
		}

	};
}
