/*
 * Shows one credit card bill with its consumer records, and lets the user delete the card's bills,
 * start a repayment or open the card's bill history. initContent chooses where the bill comes from
 * based on the intent action. For the bill page it is a parcelable extra. For a message it is a
 * bill id inside a JSON string, looked up in the local database first and fetched from the server
 * otherwise. Once the bill is set, initViews binds the header and bank logo, then loadRecords
 * fills the records from the database or requests them, and showRecords draws the rows. The bill
 * field must be set before initViews, loadRecords or any click handler runs.
 */
package com.fenvetix.android.activity.business.zhangdanguanli;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.koalaui.component.LabelItemView;
import com.fenvetix.koalaui.component.TwoLineTextView;

import app.net.MtsRequestCallback;
import app.db.BaseDatabase;
import app.db.CreditCardBillDatabase;
import app.bill.callback.DetailRecordsCallback;
import app.bill.callback.DetailRefreshCallback;
import app.bill.util.AppUtils;
import app.config2.AppManager;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.android.bll.common.BusinessLauncher;
import app.bundle.upgrade2.BundlePaths;
import app.http.HttpClient;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.log.LogHub;
import app.util2.StringUtils2;
import app.ui.dialog.AlertDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZDGLDetailActivity extends BaseActivity {
    public LabelItemView recordsTitle;
    public LinearLayout recordsLayout;
    public Button importBillButton;
    public LinearLayout paymentLayout;
    public Button repaymentButton;
    /**
     * The bill on screen; null until initContent or the bill query reply assigns it.
     */
    public CreditCardBill bill;
    public CreditCardBillListItem billItemView;
    public CreditCardBillDatabase billManager;
    /**
     * Rows drawn by showRecords; loadRecords replaces its contents with the database copy when one
     * exists.
     */
    public List<ConsumerRecord> consumerRecords = new ArrayList<>();

    /**
     * Removes the current bill locally once the server has confirmed the removal.
     */
    public static void onBillRemoved(ZDGLDetailActivity activity) {
        // Deletes every stored bill of this card for the current user and closes the screen.
        activity.deleteBill();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_zhangdan_detail);
        billManager = new CreditCardBillDatabase();

        Intent intent = getIntent();
        String action = intent.getAction();

        // A missing action is treated as the bill page, so such an intent is still expected to
        // carry BILL_KEY.
        if (StringUtils2.isEmpty(action)) {
            action = "action_bill_page";

        }

        if (action.equals("action_bill_page")) {
            bill = intent.getParcelableExtra("BILL_KEY");
            initViews();
            loadRecords();
        } else if (action.equals("action_msg")) {
            // billId stays empty if the extra is not valid JSON, because the parse error is only
            // printed.
            String billId = "";
            try {
                String key = intent.getStringExtra("KEY_BILL_ID");
                JSONObject jsonObject = new JSONObject(key);

                billId = jsonObject.optString("BillId");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // With no id the method returns before any view is bound.
            if (StringUtils2.isEmpty(billId)) return;

            // The local database is tried first, and the server is queried only when no stored
            // bill matches the id.
            bill = billManager.getBillByBillId(billId);

            if (bill != null) {
                initViews();
                loadRecords();
            } else {
                RequestParams params = StringUtils2.buildParams((Map) null, "BillId", billId);

                // The reply's data object becomes the bill, then the same initViews and
                // loadRecords sequence runs as on the local paths, so views are bound only once
                // the reply arrives.
                HttpClient.createRequest("credit/billQry.do").setParams(params).setCallback(new MtsRequestCallback(this) {

                    @Override
                    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
                        bill = new CreditCardBill(response.data.toString());
                        initViews();
                        loadRecords();
                    }
                }).start();
            }
        }

    }


    /**
     * The import button is hidden and the payment layout shown, so delete and repayment are the
     * reachable actions, all routed to this activity's onClick.
     */
    public final void initViews() {
        getToolbar().setTitle(getString(R.string.bill_detail));
        getToolbar().setActionText(R.string.history_data);

        importBillButton = (Button) findViewById(R.id.id_import_bill_btn);
        paymentLayout = (LinearLayout) findViewById(R.id.id_payment_layout);

        importBillButton.setVisibility(View.GONE);
        paymentLayout.setVisibility(View.VISIBLE);

        importBillButton.setOnClickListener(this);
        Button deleteBtn = (Button) findViewById(R.id.id_delete_data_btn);
        repaymentButton = (Button) findViewById(R.id.id_repayment_btn_btn);

        deleteBtn.setOnClickListener(this);
        repaymentButton.setOnClickListener(this);

        billItemView = (CreditCardBillListItem) findViewById(R.id.id_creditCardBillInfo);
        billItemView.setRightArrowVisibility(View.GONE);
        billItemView.setBillDetailInfo(bill);

        // The logo is looked up in order: a PNG named by the bank id under the bundle images
        // directory, then the KEY_BANK_LOGO extra from the caller, then a bank query to the
        // server.
        Bitmap bitmap = ToastUtil.decodeBitmap(BundlePaths.getInstance().getImagesDir() + "/bank/" + bill.getBankId() + ".png");
        if (bitmap != null) {
            billItemView.setBankLogoLocalImg(bitmap);
        } else {
            Intent it = getIntent();
            String s = it.getStringExtra("KEY_BANK_LOGO");
            if (StringUtils2.isNotEmpty(s)) {
                billItemView.setBankLogo(s);
            } else {
                AppUtils.queryBanksRequest(bill.getBankId()).setCallback(new MtsRequestCallback(this) {

                            @Override
                            public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
                                try {

                                    // Every entry's Url is applied in turn, so with several banks
                                    // in BankList the last one's logo remains; a JSON error leaves
                                    // the logo unchanged without notice.
                                    JSONArray jsonArray = response.data.getJSONArray("BankList");
                                    int count = jsonArray.length();
                                    for (int i = 0; i < count; i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String jupLink = jsonObject.getString("Url");
                                        billItemView.setBankLogo(jupLink);

                                    }
                                } catch (JSONException e) {
                                }
                            }
                        }

                ).start();
            }
        }

        // showRecords writes into these two views, so initViews must run before it.
        recordsTitle = (LabelItemView) findViewById(R.id.id_consumer_records_title);
        recordsLayout = (LinearLayout) findViewById(R.id.id_consumer_records);


    }

    public final void loadRecords() {

        // A null bill id is queried as an empty string, while the server request below receives
        // the raw value.
        String billId = bill.getBillId();
        if (billId == null) {
            billId = "";
        }
        List<ConsumerRecord> records = billManager.getConsumerRecords(billId);

        // Stored records are drawn with a null argument, so nothing is written back; otherwise
        // DetailRecordsCallback receives this activity for the reply.
        if (records.size() > 0) {
            consumerRecords.clear();
            consumerRecords.addAll(records);
            showRecords(null);
        } else {
            AppUtils.shoppingListRequest(bill.getBillId()).setCallback(new DetailRecordsCallback(this, this)).start();
        }
    }

    /**
     * Draws the title and one row per consumer record; a non-null recordsJson is also saved to the
     * database after drawing.
     */
    public final void showRecords(JSONArray recordsJson) {
        // 标题
        recordsTitle.setLabelTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        recordsTitle.setLabelTextColor(Color.RED);
        // Calendar.MONTH is zero-based, so a bill dated in March (MONTH 2) is titled with month 3.
        String titleStr = String.format(getString(R.string.bill_for_month), bill.getBillDate().get(Calendar.MONTH) + 1);

        recordsTitle.setLabelText(titleStr);
        String totalStr = String.format(getString(R.string.transaction_count), consumerRecords.size());
        recordsTitle.setRightText(totalStr);

        // 记录
        List<ConsumerRecord> records = consumerRecords;
        for (int i = 0, cout = records.size(); i < cout; i++) {
            TwoLineTextView itemView = (TwoLineTextView) getLayoutInflater().inflate(R.layout.combination_twoline_textview, recordsLayout, false);
            // Each row's view id is its index in consumerRecords.
            itemView.setId(i);

            int padding = AppUtils.dpToPxByDensity(10, this);
            int paddingRight = AppUtils.dpToPxByDensity(5, this);

            itemView.setPadding(padding, padding, paddingRight, padding);

            ConsumerRecord record = records.get(i);
            itemView.setFirstLineTextColor(getResources().getColor(R.color.font_gray));
            itemView.setFirstLineTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dpToPxByDensity(14, this));
            itemView.setFirstLineText(record.formatTransDate());
            itemView.setSecondLineText(record.getDesc());
            String rightTextValue = "";

            // Currency type 1 uses the RMB format and 2 the USD format; any other type leaves the
            // amount text empty, though its color is still set.
            if (record.getCurrencyType() == 1) {
                rightTextValue = String.format(getString(R.string.RMB_cn_what), record.getAmountMoney());
            } else if (record.getCurrencyType() == 2) {
                rightTextValue = String.format(getString(R.string.USD_cn_what), record.getAmountMoney());
            }
            String amount = record.getAmountMoney();
            // The parsed amount only picks the color: "-120.50" gives green, while zero, positive,
            // empty or unparsable amounts give red.
            float amt = 0;
            if (StringUtils2.isEmpty(amount)) {
                amt = 0;
            } else {
                try {
                    amt = Float.valueOf(amount);
                } catch (Exception e) {
                    amt = 0;
                }
            }
            if (amt < 0) {
                itemView.setRightTextColor(getResources().getColor(R.color.color_green_62c904));
            } else {
                itemView.setRightTextColor(Color.RED);
            }
            itemView.setRightText(rightTextValue);


            recordsLayout.addView(itemView);

            // Dividers go only between rows: with three records, one follows row 0 and one follows
            // row 1.
            if (i != cout - 1) {
                getLayoutInflater().inflate(R.layout.ui_divider_line, recordsLayout);
            }
        }

        if (recordsJson != null) {
            try {
                // Records are stored under both the local row id and the server bill id; a failure
                // is only logged, since the rows are already on screen.
                int billId = bill.getId();
                billManager.saveConsumerRecords(billId, bill.getBillId(), recordsJson);
            } catch (Exception e) {
                LogHub.errorWithCause("", e, e.getMessage());
            }
        }
    }

    @Override
    public void onNavigationResult(int resultCode) {
        // Code 3 opens the history screen with the bank id and card number it needs; code 0 closes
        // this screen, and other codes are ignored.
        if (resultCode == 3) {
            Intent historyIntent = new Intent(this, ZDGLHistoryBillActivity.class);
            historyIntent.putExtra("bankId", bill.getBankId());
            historyIntent.putExtra("cardNo", bill.getCardNo());

            startActivity(historyIntent);
        } else if (resultCode == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.id_import_bill_btn:
                Intent mailIntent = new Intent(ZDGLDetailActivity.this, ZDGLMailListActivity.class);
                startActivity(mailIntent);

                break;
            case R.id.id_delete_data_btn:
                // The dialog is dismissed on either button, and only the right (confirm) button
                // sends the removal request.
                DialogController.getInstance().showTwoButtonMessage(this, "", getString(R.string.delete_credit_promt), getString(R.string.com_cancel), getString(R.string.com_confirm), new AlertDialogFragment.AlertConfig.AlertCallback() {

                    @Override
                    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType type, AlertDialogFragment dialogFragment) {
                        DialogController.getInstance().dismiss();
                        if (type == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
                            // Removal is keyed by card number and mail key rather than bill id,
                            // matching deleteBill, which clears all bills of the card.
                            RequestParams params = StringUtils2.buildParams((Map) null, "CreditCardNo",
                                    bill.getCardNo(), "AppEmailKey", bill.getAppEmailKey());

                            HttpClient.createRequest("credit/creditCardRemove.do").setParams(params).setCallback(new DetailRefreshCallback(ZDGLDetailActivity.this, ZDGLDetailActivity.this)).start();


                        }

                    }
                });
                break;
            case R.id.id_repayment_btn_btn:
                Bundle bundle = new Bundle();
                bundle.putString("_BusType", "2");
                // Launches the repayment business with bus type "2" and request code 0.
                BusinessLauncher.getInstance().launch(ZDGLDetailActivity.this, "repayment", bundle, 0);

                break;
        }
    }

    public final void deleteBill() {
        // Flags the main list for reload, deletes every bill row for this bank, card and logged-in
        // user, then returns RESULT_CANCELED to the caller.
        ZDGLMainActivity.shouldReload = true;
        BaseDatabase database = billManager;
        String bankId = bill.getBankId();
        String cardNo = bill.getCardNo();
        database.db.execSQL("delete from t_credit_card_bill where bankId = ? and cardNo = ? and userId = ?",
                new String[]{bankId, cardNo, AppManager.getInstance().userSession.userInfo.userId});
        setResult(RESULT_CANCELED);
        finish();

    }
}
