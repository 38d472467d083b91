/*
 * Runs a credit-card bill import for one mail address and shows a percentage ring that advances
 * while the server works. onCreateContent reads the action and mail extras, then startImport
 * resets the ring and picks a path: "firstImport" polls the mailbox state through fetchBills,
 * re-posting GetImportStatusTask every five seconds until a terminal code arrives, while
 * "resetImport" goes straight to importBills. importBills fetches the bill list, shows the count,
 * saves the bills through the DAO and enables the done button. The ring's state is the progress
 * field, which is moved only by message 202 on the shared handler.
 */
package com.fenvetix.android.activity.business.zhangdanguanli;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.bll.business.zhangdanguanli.ImportBillParameter;
import com.fenvetix.android.bll.business.zhangdanguanli.ZDGLRequestFactory;
import com.fenvetix.android.bll.dao.ZhangDanGuanLiDao;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.activity.BaseActivity;
import com.fenvetix.platform.http.BusinessResponseHandler;
import com.fenvetix.ui.component.NavigationBar;
import com.fenvetix.ui.roundprogressbar.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handler callback is this activity, so the tick messages and the posted status task both run
 * on the thread that built the handler.
 */
public class ZDGLBillAnalyze extends BaseActivity implements Handler.Callback {
    /**
     * Selects the path taken by startImport; it is replaced by the intent's action whenever an
     * intent is present.
     */
    public String action;
    String mailAddressKey;
    String mailAddress;
    private TextView mailAddressTextView;
    private TextView statusTextView;
    private RoundProgressBar percentProgressBar;
    private TextView percentTextView;
    Button doneButton;
    TextView billCountTextView;
    Handler handler;
    ZhangDanGuanLiDao dao;
    GetImportStatusTask getImportStatusTask;
    /**
     * Percentage shown by the ring. startImport sets it to 1, the tick raises it, and
     * showAnalyzeCompleted jumps it to 100.
     */
    private int progress;

    public ZDGLBillAnalyze() {
        super();
        this.action = "firstImport";
        // Created in the constructor, so it is bound to the looper of the thread that builds the
        // activity.
        this.handler = new Handler(this);
    }

    @Override
    protected final void onCreateContent(Bundle bundle) {
        this.setContentView(R.layout.activity_zhangdanguanli_billanalyze);
        this.dao = new ZhangDanGuanLiDao();
        this.navigationBar.setTitle(R.string.bill_analyze);
        this.navigationBar.setActionBtnText(R.string.refresh);
        this.navigationBar.onItemClickListener = this;
        this.mailAddressTextView = (TextView)this.findViewById(R.id.mail_address);
        this.statusTextView = (TextView)this.findViewById(R.id.status);
        this.percentProgressBar = (RoundProgressBar)this.findViewById(R.id.round_progressbar);
        this.percentTextView = (TextView)this.findViewById(R.id.persent);
        this.doneButton = (Button)this.findViewById(R.id.done_button);
        this.billCountTextView = (TextView)this.findViewById(R.id.bill_count);
        RoundProgressBar progressBar = this.percentProgressBar;
        // A max of 100 lets progress be passed straight through as a percent.
        progressBar.max = 100;
        progressBar.setRoundProgressColor(-614893);
        progressBar.setRoundColor(-2891549);
        // Stays disabled until importBills has handled a bill-list response.
        this.doneButton.setEnabled(false);
        this.doneButton.setOnClickListener(this);
        Intent intent = this.getIntent();
        if(intent != null) {
            this.action = intent.getAction();
            this.mailAddressKey = intent.getStringExtra("ExtraBillMaillAddresskey");
            this.mailAddress = intent.getStringExtra("ExtraBillMaillAddress");
        }

        this.mailAddressTextView.setText(this.mailAddress);
        // Must exist before startImport, because fetchBills may post it to the handler.
        this.getImportStatusTask = new GetImportStatusTask();
        this.startImport();
    }

    @Override
    public final void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
        if(item == NavigationBar.NavigationBarItem.action) {
            this.startImport();
        } else if(item == NavigationBar.NavigationBarItem.back) {
            this.finish();
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;

        switch (msg.what) {
        case 202:
            // the shown progress creeps up once a second and stops at 91% until the analysis completes
            if(this.progress <= 100) {
                this.percentProgressBar.setProgress(this.progress);
                this.percentTextView.setText(String.format("%d%%", Integer.valueOf(this.progress)));
                // Starting from 1, ninety one-second ticks reach 91. After that nothing is
                // rescheduled, so the ring waits at 91% until showAnalyzeCompleted sends a single
                // tick that draws 100%.
                if(this.progress < 91) {
                    ++this.progress;
                    this.handler.sendEmptyMessageDelayed(202, 1000L);
                }
            }
            break;
        default:
            // Returning false lets the Handler fall back to its own handleMessage for unknown ids.
            result = false;
            break;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // A null token drops both pending ticks and a pending GetImportStatusTask, so neither
        // fires after destruction.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected final void onViewClick(View view) {
        super.onViewClick(view);
        if(view == this.doneButton) {
            // The static flag is set before the launch so the main screen reloads its data.
            ZDGLMainActivity.needRefresh = true;
            Intent intent = new Intent(this, ZDGLMainActivity.class);
            // CLEAR_TOP finishes the activities above an existing ZDGLMainActivity, this one
            // included, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
        }

    }

    private void startImport() {
        this.progress = 1;
        this.statusTextView.setText(R.string.analyzing);
        this.billCountTextView.setText("");
        // Clearing queued ticks and polls first keeps a refresh from running two tick chains,
        // which would double the speed, or two polling loops at once.
        this.handler.removeMessages(202);
        this.handler.removeCallbacks(this.getImportStatusTask);
        this.handler.sendEmptyMessage(202);
        // Any other action string only restarts the animation.
        if(this.action.equals("firstImport")) {
            this.fetchBills();
        } else if(this.action.equals("resetImport")) {
            this.importBills(this.mailAddressKey, this.mailAddress);
        }

    }

    final void fetchBills() {
        ZDGLRequestFactory.queryEmailState(this.mailAddressKey).execute(new BusinessResponseHandler() {
            @Override
            public final void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Once the activity is finishing, the response is ignored and no further poll is
                // scheduled.
                if(response != null && !ZDGLBillAnalyze.this.isFinishing()) {
                    switch (response.optInt("MessageType", 0)) {
                    // These codes end the wait: the ring is completed and the server's Message
                    // text is shown, falling back to import_bill_fail when that key is absent.
                    case 202:
                    case 302:
                    case 402:
                    case 502:
                    case 903:
                    case 5002:
                        ZDGLBillAnalyze.this.showAnalyzeCompleted();
                        if(response != null) {
                            ToastUtil.showToast(ZDGLBillAnalyze.this, response.optString("Message", ZDGLBillAnalyze.this.getString(R.string.import_bill_fail)));
                        }
                        return;
                    // Code 1000 moves on to requesting the bill list.
                    case 1000:
                        ZDGLBillAnalyze.this.importBills(ZDGLBillAnalyze.this.mailAddressKey, ZDGLBillAnalyze.this.mailAddress);
                        return;
                    default:
                        // still importing: ask again in five seconds
                        ZDGLBillAnalyze.this.handler.postDelayed(ZDGLBillAnalyze.this.getImportStatusTask, 5000L);
                    }
                }

            }
        });
    }

    /**
     * Progress 100 is not below 91, so the one tick sent here draws 100% and schedules nothing
     * more.
     */
    final void showAnalyzeCompleted() {
        this.statusTextView.setText(this.getString(R.string.analyze_completed));
        this.progress = 100;
        this.handler.sendEmptyMessage(202);
    }

    private void importBills(String emailKey, String email) {
        // Records the key/address pair in LocalEmailList before the bill request is sent.
        LocalEmailList.putEmail(emailKey, email);
        ArrayList parameters = new ArrayList();
        ImportBillParameter parameter = new ImportBillParameter();
        parameter.appEmailKey = emailKey;
        parameter.email = email;
        parameter.lastDate = "";
        parameters.add(parameter);
        ZDGLRequestFactory.queryBills(parameters).execute(new BusinessResponseHandler() {
            @Override
            public final void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // A missing BillList is treated as empty, so the screen shows no_found_bill and
                // saveBills gets an empty list.
                JSONArray billList = response.optJSONArray("BillList");
                if(billList == null) {
                    billList = new JSONArray();
                }
                int count = billList.length();
                if(count == 0) {
                    ZDGLBillAnalyze.this.billCountTextView.setText(ZDGLBillAnalyze.this.getString(R.string.no_found_bill));
                } else {
                    String text = ZDGLBillAnalyze.this.getString(R.string.bill_total_count, Integer.valueOf(count));
                    int color = ZDGLBillAnalyze.this.getResources().getColor(R.color.color_orange_f69e13);
                    // For example, 3 bills formats bill_total_count with 3 and draws it in the
                    // orange colour resource.
                    ZDGLBillAnalyze.this.billCountTextView.setText(StringUtil.colorText(text, color));
                }

                // A JSONException on any element abandons the whole list, so nothing is saved. The
                // done button is still enabled and completion is still shown below.
                try {
                    List bills = new ArrayList();

                    for(int i = 0; i < billList.length(); ++i) {
                        JSONObject bill = billList.getJSONObject(i);
                        bills.add(new CreditCardBill(bill.toString()));
                    }

                    ZDGLBillAnalyze.this.dao.saveBills(bills);
                } catch (JSONException e) {
                    LogUtil.printStackTrace(e);
                }

                ZDGLBillAnalyze.this.doneButton.setEnabled(true);
                ZDGLBillAnalyze.this.showAnalyzeCompleted();
            }
        });
    }

    /**
     * Posted through handler.postDelayed by fetchBills. It rechecks isFinishing because up to five
     * seconds may pass before it runs.
     */
    class GetImportStatusTask implements Runnable {
        private GetImportStatusTask() {
        }

        @Override
        public void run() {
            if(!ZDGLBillAnalyze.this.isFinishing()) {
                ZDGLBillAnalyze.this.fetchBills();
            }

        }
    }
}
