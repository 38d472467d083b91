/*
 * Lists every stored bill of one card, identified by the bankId and cardNo extras, and draws a bar
 * graph of each bill's new balance. Tapping a bill expands it. Records already on the bill or in
 * the database are shown at once. Otherwise they are requested from the server, and
 * loadConsumerRecords, reached through onRecordsLoaded, parses, saves and shows them.
 * billAdapter.selectedPosition marks the expanded row, and every position indexes the bills list
 * that was handed to the adapter.
 */
package com.fenvetix.android.activity.business.zhangdanguanli;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.koalaui.module.holographlibrary.BarGraph;

import app.db.CreditCardBillDatabase;
import app.bill.callback.BillListAdapter;
import app.bill.callback.HistoryBillCallback;
import app.bill.util.AppUtils;
import app.log.LogHub;
import app.util2.StringUtils2;
import base.platform.widget.chart.bar.BarData;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZDGLHistoryBillActivity extends BaseActivity implements BillListAdapter.OnBillClickListener {
    public String bankId = "";
    public String cardNo = "";
    public ListView billListView;
    public BillListAdapter billAdapter;
    public BarGraph barGraph;
    public CreditCardBillDatabase billManager;
    public ArrayList<CreditCardBill> bills = new ArrayList<>();

    /**
     * Hands downloaded consumer records to the bill at the given position.
     */
    public static void onRecordsLoaded(ZDGLHistoryBillActivity activity, JSONArray recordsJson, int position) {
        activity.loadConsumerRecords(recordsJson, position);
    }

    @Override public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_lishizhangdan);
        billManager = new CreditCardBillDatabase();
        getToolbar().setTitle(R.string.lishizhangdan_title);

        billListView = (ListView) this.findViewById(R.id.lv_lishizhangdan);
        barGraph = (BarGraph) this.findViewById(R.id.id_bill_history_graph);

        Intent it = getIntent();
        if (it != null) {
            bankId = it.getStringExtra("bankId");
            cardNo = it.getStringExtra("cardNo");
            // Without both extras the list and graph stay empty and billAdapter stays null, which
            // is why later code checks it.
            if (!StringUtils2.isEmpty(bankId) && !StringUtils2.isEmpty(cardNo)) {
                bills = (ArrayList<CreditCardBill>) billManager.getBills(bankId, cardNo);
                billAdapter = new BillListAdapter(this, bills);
                billAdapter.listener = this;
                billListView.setAdapter(billAdapter);
                ArrayList<BarData> data = new ArrayList<BarData>();
                int count = bills.size();
                // Bars are built from the last bill to the first, so the graph runs in reverse
                // list order and the first bill from getBills is the final, yellow bar.
                for (int index = count - 1; index >= 0; index--) {

                    CreditCardBill bill = bills.get(index);
                    String total = bill.getNewBalance();
                    float amount;
                    // An empty or unparsable balance is drawn as a zero-height bar.
                    if (StringUtils2.isEmpty(total)) {
                        amount = 0;
                    } else {
                        try {
                            amount = Float.valueOf(total);
                        } catch (Exception e) {
                            amount = 0;
                        }
                    }
                    int month = bill.getBillDate().get(Calendar.MONTH) + 1;
                    BarData d = new BarData();
                    if (index == 0) {
                        d.setColor(getResources().getColor(R.color.yellow_FFCC00));
                    } else {
                        d.setColor(getResources().getColor(R.color.blue_414574));
                    }
                    d.label = String.format(getString(R.string.witch_month), month);
                    d.value = amount;
                    data.add(d);
                }
                barGraph.setTitle(R.string.bill_history_bar_graph);
                // The right title reports the number of bills, one bar each.
                barGraph.setRightTitle(String.format(getString(R.string.total_bill_mouth), count));
                barGraph.setBars(data);
                barGraph.setShowBarText(true);
            }
        }

    }

    @Override public void onBillToggle(int position, View view, boolean showDetail) {
        CreditCardBill bill = bills.get(position);
        ArrayList<ConsumerRecord> records = bill.getConsumerRecords();

        // Records already held by the bill only need the row marked as selected.
        if (records != null && records.size() != 0) {
            billAdapter.selectedPosition = position;
            billAdapter.notifyDataSetChanged();
        } else {

            ArrayList<ConsumerRecord> recordsTemp = (ArrayList<ConsumerRecord>) billManager.getConsumerRecords(bill.getBillId());
            if (recordsTemp.size() == 0) {
                // A server request is made only when showDetail is false; when it is true and
                // nothing is stored, nothing changes. The position travels with
                // HistoryBillCallback so the reply reaches the same bill.
                if (!showDetail) {
                    AppUtils.shoppingListRequest(bill.getBillId()).setCallback(new HistoryBillCallback(this, this, position)).start();
                }
            } else {
                bill.setConsumerRecords(recordsTemp);
                if (billAdapter != null) {
                    billAdapter.notifyDataSetChanged();
                    // selectedPosition is set before the final notify, so that redraw expands this
                    // row.
                    billAdapter.selectedPosition = position;
                    billAdapter.notifyDataSetChanged();
                }
            }

        }

    }

    @Override public void onSubItemClick(int column, int row, View view) {

    }

    /**
     * Each JSON element becomes a ConsumerRecord; records are attached and saved only when at
     * least one exists, yet the row is selected even for an empty reply. Any parse or position
     * error is logged and stops the update.
     */
    public final void loadConsumerRecords(JSONArray recordsJson, int position) {
        try {
            JSONObject recordJson;
            ArrayList<ConsumerRecord> records = new ArrayList<ConsumerRecord>();
            int length = recordsJson.length();
            for (int i = 0; i < length; i++) {
                recordJson = recordsJson.getJSONObject(i);
                ConsumerRecord record = new ConsumerRecord(recordJson.toString());
                records.add(record);
            }
            CreditCardBill bill = bills.get(position);
            if (records.size() > 0) {
                bills.get(position).setConsumerRecords(records);
                billManager.saveConsumerRecords(bill.getId(), bill.getBillId(), recordsJson);
            }
            if (billAdapter != null) {
                billAdapter.notifyDataSetChanged();
                billAdapter.selectedPosition = position;
                billAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            LogHub.errorWithCause("", e, e.getMessage());
        }

    }
}
