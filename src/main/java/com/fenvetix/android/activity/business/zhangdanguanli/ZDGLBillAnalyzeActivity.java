/*
 * Shows the progress of importing credit-card bills from a mailbox and stores the bills once they
 * arrive. startAnalysis resets a counter that a Handler message (what 202) advances once per
 * second up to 91. It then either asks for the mailbox import state or, for a reset import,
 * queries bills directly. handleImportResult reacts to each server message: failure types stop the
 * progress with a toast, type 1000 triggers queryBills, and other types re-post importTask so the
 * state is requested again after five seconds. queryBills saves the mailbox, fetches and stores
 * the bill list, enables the done button and moves the progress to 100.
 */
package com.fenvetix.android.activity.business.zhangdanguanli;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.koalaui.roundprogressbar.RoundProgressBar;

import app.bill.model.PayParams;
import app.bill.util.AppUtils;
import app.db.CreditCardBillDatabase;
import app.net.MtsRequestCallback;
import app.bill.callback.BillAnalyzeCallback;
import app.http.HttpResponse;
import app.log.LogHub;
import com.fenvetix.library.util.ToastUtil;
import app.account.AccountUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZDGLBillAnalyzeActivity extends BaseActivity implements Handler.Callback {
	public TextView billCountView;
	public String mailAddressKey;
	public String mailAddress;
	/**
	 * Replaced by the intent's action when an intent is present. startAnalysis sends a request
	 * only for "firstImport" and "resetImport"; other actions run the progress counter alone.
	 */
	public String importMode = "firstImport";
	public Button doneButton;
	public TextView mailAddressView;
	public TextView percentView;
	public CreditCardBillDatabase billStore;
	public ImportRunnable importTask;
	public Handler handler = new Handler(this);
	public RoundProgressBar progressBar;
	public TextView statusView;
	public int progress;

	public class ImportRunnable implements Runnable {
		public ImportRunnable(BillAnalyzeCallback callback) {
			//This  method is empty
		}

		/**
		 * Skips the status request when the screen is finishing, so a poll posted earlier does
		 * nothing.
		 */
		public void run() {
			if (!isFinishing()) {
				ZDGLBillAnalyzeActivity.importBills(ZDGLBillAnalyzeActivity.this);
			}
		}
	}

	public static void importBills(ZDGLBillAnalyzeActivity activity) {
		AppUtils.emailStateRequest(activity.mailAddressKey).setCallback(new BillAnalyzeCallback(activity)).execute();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_zhangdanguanli_billanalyze);
		billStore = new CreditCardBillDatabase();
		getToolbar().setTitle(R.string.bill_analyze);
		getToolbar().setActionText(R.string.refresh);
		mailAddressView = (TextView) findViewById(R.id.mail_address);
		statusView = (TextView) findViewById(R.id.status);
		progressBar = (RoundProgressBar) findViewById(R.id.round_progressbar);
		percentView = (TextView) findViewById(R.id.persent);
		doneButton = (Button) findViewById(R.id.done_button);
		billCountView = (TextView) findViewById(R.id.bill_count);
		progressBar.setmCanProcess(100);
		progressBar.setmPaintColor(-614893);
		progressBar.setBackgroudColor(-2891549);
        doneButton.setEnabled(false);
		doneButton.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			importMode = intent.getAction();
			mailAddressKey = intent.getStringExtra("ExtraBillMaillAddresskey");
			mailAddress = intent.getStringExtra("ExtraBillMaillAddress");
		}
		mailAddressView.setText(mailAddress);
		importTask = new ImportRunnable(null);
		startAnalysis();
	}

	@Override
	public void onNavigationResult(int result) {
		// Result 3 restarts the whole analysis and result 0 closes the screen. Other results are
		// ignored.
		if (result == 3) {
			startAnalysis();
		} else if (result == 0) {
			finish();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 202) {
			// Each tick shows the current value and schedules the next one only while the value is
			// below 91. Starting from 1, it climbs to 91 in about 90 seconds and holds there.
			// finishAnalysis sets 100 and sends one tick, which displays 100 and schedules nothing
			// more.
			if (progress <= 100) {
				progressBar.setProgress(progress);
				percentView.setText(String.format("%d%%", progress));
				if (progress < 91) {
					progress++;
					handler.sendEmptyMessageDelayed(202, 1000L);
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// Drops all pending progress ticks and delayed polls, so none of them runs against this
		// destroyed screen's views.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onViewClick(View view) {
		if (view == doneButton) {
			ZDGLMainActivity.shouldReload = true;
			Intent intent = new Intent(this, ZDGLMainActivity.class);
			// The existing main activity comes to the front and this screen is finished.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * 这个方法是邮箱账单已经提交，开始显示导入进度的地方。
	 */
	public final void startAnalysis() {
		// Clears any running tick chain and pending poll first. Without this, a refresh would
		// leave two chains advancing the counter or an old poll firing.
		handler.removeMessages(202);
		handler.removeCallbacks(importTask);
		progress = 1;
		statusView.setText(R.string.analyzing);
		billCountView.setText("");
		handler.sendEmptyMessage(202);
		// 第一次导入账单
		if (importMode.equals("firstImport")) {
			AppUtils.emailStateRequest(mailAddressKey).setCallback(new BillAnalyzeCallback(this)).execute();
		} else if (importMode.equals("resetImport")) {
			queryBills(mailAddressKey, mailAddress);
		}
	}

	/**
	 * 这个方法是邮箱账单解析完成后，开始显示进度完成的地方。
	 */
	public final void finishAnalysis() {
		statusView.setText(getString(R.string.analyze_completed));
		progress = 100;
		handler.sendEmptyMessage(202);
	}

	public static void dispatchMessage(ZDGLBillAnalyzeActivity activity, JSONObject message) {
        activity.handleImportResult(message);
	}

	/**
	 * 在导入的过程中，服务器会返回一些过程消息，这里处理这些过程消息的地方。
	 */
	public final void handleImportResult(JSONObject message) {
		if (message == null) {
			return;
		}
		// Messages that arrive after the screen began finishing are dropped, which also stops
		// further polling.
		if (isFinishing()) {
			return;
		}
		int messageType = message.optInt("MessageType", 0);
		switch (messageType) {
			// These MessageType values come from the server JSON and are unrelated to the
			// handler's what 202.
			case 202:
			case 302:
			case 402:
			case 502:
			case 903:
				// 结束进度并提示服务器返回的消息
				finishAnalysis();
                ToastUtil.show(message.optString("Message", getString(R.string.import_bill_fail)));
                break;
			case 1000: // 开始查询账单
                queryBills(mailAddressKey, mailAddress);
                break;
			// Handled the same way as the failure group above.
			case 5002:
                finishAnalysis();
                ToastUtil.show(message.optString("Message", getString(R.string.import_bill_fail)));
                break;
			case 300:
            default:// 其他消息：5秒后再次查询导入状态
                // Posting the same importTask instance is what lets startAnalysis cancel it with
                // removeCallbacks.
                handler.postDelayed(importTask, 5000L);
                break;
		}
	}

	/**
	 * 开始查询所有的邮件账单，同时保存邮箱账号。
	 * @param mailAddressKey 邮箱账号密钥
	 * @param mailkey 邮箱账号
	 */
	public final void queryBills(String mailAddressKey, String mailkey) {
		// saveBillMailItem runs before the request is sent, whatever the request's outcome. Both
		// callers pass the mail address as the second argument.
		AccountUtils.saveBillMailItem(mailAddressKey, mailkey);
		ArrayList<PayParams> list = new ArrayList<PayParams>();
		PayParams params = new PayParams();
		params.first = mailAddressKey;
		params.second = mailkey;
		params.third = "";
		list.add(params);
		AppUtils.billsQueryRequest(list).setCallback(new MtsRequestCallback() {
			public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {
				// 1. 查看共有几份账单
				JSONArray jsonArray = mtsResponse.data.optJSONArray("BillList");
				// A response without BillList is treated as zero bills, which shows the no-bill
				// text and saves an empty list.
				if (jsonArray == null) {
					jsonArray = new JSONArray();
				}
				int length = jsonArray.length();
				if (length == 0) {
					billCountView.setText(getString(R.string.no_found_bill));
				} else {
					billCountView.setText(highlightNumbers(getString(R.string.bill_total_count, length), getResources().getColor(R.color.color_orange_f69e13)));
				}
				// 2. 把查到的信用卡账单存入账单库
				try {
					// A parse error is only logged; the done button is still enabled and the
					// progress still completes.
					ZDGLBillAnalyzeActivity.saveBills(ZDGLBillAnalyzeActivity.this, jsonArray);
				} catch (JSONException e) {
					LogHub.errorWithCause("", e, e.getMessage());
				}
				// 3. 把按钮也提示可以按
                doneButton.setEnabled(true);
                // 4. 显示
                finishAnalysis();
			}
		}).execute();
	}


	/**
	 * For null text, an empty builder is returned. For text such as "found 12 bills, 3.5 total",
	 * separate spans cover "12" and "3.5".
	 */
	public final SpannableStringBuilder highlightNumbers(String text, int numberColor) {
		SpannableStringBuilder ssb;
		if (text == null) {
			ssb = new SpannableStringBuilder("");
		} else {
			ssb = new SpannableStringBuilder(text);
			// Matches digit runs with an optional decimal part, so "12.50" is colored as one span.
			Matcher matcher = Pattern.compile("[0-9]+\\.*[0-9]*").matcher(text);
			while (matcher.find()) {
				ssb.setSpan(new ForegroundColorSpan(numberColor), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ssb;
	}

	public static void saveBills(ZDGLBillAnalyzeActivity activity, JSONArray billsjson) throws JSONException{
        activity.parseBills(billsjson);
	}

	public final void parseBills(JSONArray bills) throws JSONException {
		List<CreditCardBill> list = new ArrayList<>();
		// Every element must be a JSON object. The first one that is not throws before
		// billStore.saveBills runs, so nothing from that response is stored. Each object is turned
		// back into text because CreditCardBill parses from a string.
		for (int i = 0; i < bills.length(); i++) {
			JSONObject jsonObject = bills.getJSONObject(i);
			list.add(new CreditCardBill(jsonObject.toString()));
		}
        billStore.saveBills(list);
	}
}
