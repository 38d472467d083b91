/*
 * Shows the user's latest credit card bills from the local bill database as a list, fetches bank
 * logo URLs to decorate each row, and opens a detail screen when a row is tapped. On creation it
 * either starts a mail sync request or, when launched with a BankId and TailNo, opens that card's
 * bill directly or requests it from the server. Callback objects are handed this activity, and the
 * static access methods forward to the matching instance methods such as parseBillList and
 * showEmailReminders. The bills list and bankLogoUrls map are shared between refreshBillList and
 * the adapter, which reads them on every row draw.
 */
package com.fenvetix.android.activity.business.zhangdanguanli;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.http.RequestParams;
import app.log.LogHub;
import app.util2.StringUtils2;
import app.bill.callback.MainBillCallback;
import app.bill.callback.MailSyncCallback;
import app.bill.callback.MainInfoCallback;
import app.db.CreditCardBillDatabase;
import app.common.BusinessLauncher2;
import app.net.MtsRequestCallback;
import app.bill.util.AppUtils;
import app.bill.model.PayParams;
import app.bundle.LauncherManager;
import app.bundle.upgrade2.BundlePaths;
import com.fenvetix.library.util.ToastUtil;
import app.http.HttpClient;
import app.account.AccountUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZDGLMainActivity extends BaseActivity {
    /**
     * Static, so it is shared by all instances; initContent sets it true and onAppResumed clears
     * it after one refresh, so the list loads on the first resume after creation.
     */
    public static boolean shouldReload = true;
    public ListView billListView;
    public Context context2 = this;
    /**
     * Bills currently shown, filled only by refreshBillList; the adapter reads it by position.
     */
    public List<CreditCardBill> bills = new ArrayList<>();
    public BillListAdapter billAdapter;
    public Calendar calendar = Calendar.getInstance();
    public CreditCardBillDatabase billRepository;
    /**
     * Maps bank id to logo URL; keys come from the listed bills with empty values, and the bank
     * query fills in URLs for those keys only.
     */
    public Map<String, String> bankLogoUrls = new HashMap<>();

    public static void accessOpenInputMailWithAction(ZDGLMainActivity activity, String actionFlag) {
        activity.openInputMailWithAction(actionFlag);
    }

    /**
     * Request code 11 ties the result back to onActivityResult; an empty or null action flag
     * leaves the intent without an action.
     */
    public final void openInputMailWithAction(String actionFlag) {
        Intent intent = new Intent(ZDGLMainActivity.this, ZDGLInputMailActivity.class);
        if (StringUtils2.isNotEmpty(actionFlag)) {
            intent.setAction(actionFlag);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 11);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is RESULT_CANCELED, so backing out of the mail input screen also closes
        // this screen.
        if (requestCode == 11 && resultCode == 0) {
            finish();
        }
    }

    @Override
    public void onNavigationResult(int buttonPosition) {
        if (buttonPosition == 0) {// 回退键
            onBackPressed();
        } else if (buttonPosition == 3) {// 邮箱列表
            Intent intent = new Intent(this, ZDGLMailListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == R.id.id_common_guide_button) {
            Intent intent = new Intent(this, ZDGLMailListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onAppResumed() {
        if (shouldReload) {
            refreshBillList();
            shouldReload = false;
        }
    }

    /**
     * Works out which saved mailboxes need a fresh bill query and sends one request covering them;
     * each mailbox starts with an empty last date, and matching bills then either drop it or
     * record a last date for it.
     */
    public final void showEmailReminders() {
        Map<String, Pair<String, String>> emailVsLastDates = new HashMap<>();
        JSONObject emails = AccountUtils.loadBillMail();
        // 客户没有保存任何邮箱
        if (emails.length() == 0) { // 跳转到录入邮箱界面
            openInputMailWithAction("com.ZDGL.maillist.empty");
            return;
        }

        Iterator<String> iterator = emails.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String appEmailKey = emails.optString(key, "");
            // The pair holds the value stored under the key and a last-date string that stays
            // empty if no bill matches.
            emailVsLastDates.put(key, new Pair<>(appEmailKey, ""));
        }

        JSONArray bills = billRepository.getBillSummaries();
        String lastDateStr;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        for (int i = 0; i < bills.length(); i++) {
            JSONObject bill = bills.optJSONObject(i);
            String appEmailKey = bill.optString("appEmailKey");
            lastDateStr = bill.optString("lastDate");
            // Bills whose key is not a saved mailbox, or whose mailbox an earlier bill already
            // dropped, are skipped, so the outcome depends on bill order when one mailbox has
            // several bills.
            if (emailVsLastDates.containsKey(appEmailKey)) {
                Calendar lastDate = Calendar.getInstance();
                try {
                    // On a parse failure lastDate keeps the current time, its month equals the
                    // current month, and the mailbox is dropped as status 3.
                    lastDate.setTime(formatter.parse(lastDateStr));
                } catch (ParseException e) {
                    LogHub.errorWithCause("", e, e.getMessage());
                }

                // A four-digit year plus a two-digit month gives fixed-width strings, so comparing
                // them as text orders them by month.
                String currentMonth = String.format("%tY%tm", calendar, calendar);
                String emailMonth = String.format("%tY%tm", lastDate, lastDate);

                int status;
                // Example: a last date on the 15th of an earlier month while today is the 10th
                // gives status 1 and the mailbox is dropped; a last date on the 5th gives status 2
                // and it is kept with that date; a last date in this month or later gives status
                // 3.
                if (emailMonth.compareTo(currentMonth) < 0) {
                    if (this.calendar.get(Calendar.DAY_OF_MONTH) < lastDate.get(Calendar.DAY_OF_MONTH)) {
                        status = 1;
                    } else {
                        status = 2;
                    }
                } else {
                    status = 3;
                }

                if (status == 1) {
                    emailVsLastDates.remove(appEmailKey);
                } else if (status == 2) {
                    String mailAddress = emailVsLastDates.get(appEmailKey).first;
                    emailVsLastDates.put(appEmailKey, new Pair<>(mailAddress, lastDateStr));
                } else if (status == 3) {
                    emailVsLastDates.remove(appEmailKey);
                }
            }
        }

        // Mailboxes left here either had no matching bill or were kept with a last date; no
        // request is sent when all were dropped.
        if (!emailVsLastDates.isEmpty()) {
            ArrayList<PayParams> param = new ArrayList<>();
            for (String key : emailVsLastDates.keySet()) {
                String appEmailKey = emailVsLastDates.get(key).first;
                lastDateStr = emailVsLastDates.get(key).second;
                PayParams payParam = new PayParams();
                // first is the mailbox key, second the value saved under it, third the last date
                // or an empty string.
                payParam.first = key;
                payParam.second = appEmailKey;
                payParam.third = lastDateStr;
                param.add(payParam);
            }

            MainInfoCallback callback = new MainInfoCallback(this, this);
            AppUtils.billsQueryRequest(param).setCallback(callback).execute();
        }
    }

    /**
     * Rebuilds the shown list from the newest stored bills and redraws it at once, then asks the
     * server for the banks' logo URLs.
     */
    public final void refreshBillList() {
        List<CreditCardBill> latestBills = billRepository.getLatestBills();
        bills.clear();
        bankLogoUrls.clear();
        for (CreditCardBill bill : latestBills) {
            // Bills whose new charges equal "0000" are left out of the list and out of the logo
            // lookup.
            if (!bill.getNewCharges().equals("0000")) {
                bills.add(bill);
                bankLogoUrls.put(bill.getBankId(), "");
            }
        }
        billAdapter.notifyDataSetChanged();

        // With no banks to look up, the network request is skipped.
        if (bankLogoUrls.isEmpty()) {
            return;
        }

        MtsRequestCallback callback = new MtsRequestCallback(this) {
            @Override
            public boolean isShowDialog() {
                return false;
            }

            @Override
            public void onResponseHook(MTSResponse response, HttpResponse rawResponse) {
                try {
                    JSONArray bankList = response.data.getJSONArray("BankList");
                    for (int i = 0, length = bankList.length(); i < length; i++) {
                        JSONObject jsonObject = bankList.getJSONObject(i);
                        String bankId = jsonObject.getString("InnerBankCode");
                        String bankLogoUrl = jsonObject.getString("Url");

                        // Only banks already in the list get a URL; other banks in the reply are
                        // ignored.
                        if (bankLogoUrls.containsKey(bankId)) {
                            bankLogoUrls.put(bankId, bankLogoUrl);
                        }
                    }
                    billAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                }
            }
        };

        AppUtils.queryBanksRequest("").setCallback(callback).execute();
    }

    public static void accessStartBillDetail(ZDGLMainActivity activity, CreditCardBill bill, String bankLogoUrl) {
        activity.startBillDetail(bill, bankLogoUrl);
    }

    public static void accessShowEmailReminders(ZDGLMainActivity activity) {
        activity.showEmailReminders();
    }

    public static void accessParseBillList(ZDGLMainActivity activity, JSONObject jsonRoot) throws JSONException {
        activity.parseBillList(jsonRoot);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_zhangdanguanli_main);

        // Reset so the first onAppResumed after creation loads the list.
        shouldReload = true;
        billRepository = new CreditCardBillDatabase();

        getToolbar().setTitle(R.string.bill_manage);
        getToolbar().setActionText(R.string.import_bill_new);

        billListView = findViewById(R.id.zdgl_bill_list);
        // The add-card button is added as a list footer, with this activity as its click listener.
        Button button = (Button) getLayoutInflater().inflate(R.layout.plat_common_button, billListView, false);
        button.setText(R.string.add_credit_card);
        button.setOnClickListener(this);
        billListView.addFooterView(button);

        billAdapter = new BillListAdapter();
        billListView.setAdapter(billAdapter);

        Bundle parameterBundle = BusinessLauncher2.getParameterBundle(getIntent().getExtras());

        // Without a launch bundle the mail sync flag is requested; with one, the given card's bill
        // is opened.
        if (parameterBundle == null) {
            MailSyncCallback callback = new MailSyncCallback(this, this);
            AppUtils.billEmailFlagRequest().setCallback(callback).execute();
        } else {
            JSONObject jsonBundle = LauncherManager.bundleToJson(parameterBundle);
            String bankId = jsonBundle.optString("BankId");
            String tailNum = jsonBundle.optString("TailNo");
            // Both BankId and TailNo are required; if either is missing, nothing is started and
            // the screen stays on the list.
            if (StringUtils2.isEmpty(bankId) || StringUtils2.isEmpty(tailNum)) {
                return;
            }

            CreditCardBill bill = billRepository.getLatestBill(bankId, tailNum);
            if (bill != null) {
                // A stored bill opens directly with an empty logo URL.
                startBillDetail(bill, "");
            } else {
                // Otherwise the bill is requested with a List parameter holding a JSON array of
                // one object with BankId and TailNo.
                RequestParams params = new RequestParams((Map) null);
                JSONArray list = new JSONArray();
                JSONObject root = new JSONObject();
                try {
                    root.put("BankId", bankId);
                    root.put("TailNo", tailNum);
                } catch (JSONException ignored) {
                }
                list.put(root);
                params.putString("List", list.toString());

                HttpClient.createRequest("credit/billsQryByAcNo.do").setParams(params).setCallback(
                    new MainBillCallback(this, this)).execute();
            }
        }
    }

    /**
     * Converts every BillList entry from its JSON text into a CreditCardBill and saves them, then
     * opens mail input if the database still has no bills, or refreshes the list otherwise; an
     * empty BillList with no earlier bills therefore leads to mail input. A missing BillList
     * throws JSONException to the caller.
     */
    public final void parseBillList(JSONObject jsonRoot) throws JSONException {
        List<CreditCardBill> billList = new ArrayList<CreditCardBill>();
        JSONArray ledgerList = jsonRoot.getJSONArray("BillList");
        for (int i = 0, length = ledgerList.length(); i < length; i++) {
            JSONObject bill = ledgerList.getJSONObject(i);
            billList.add(new CreditCardBill(bill.toString()));
        }
        billRepository.saveBills(billList);

        if (!billRepository.hasBills()) {
            openInputMailWithAction(null);
        } else {
            refreshBillList();
        }
    }

    public final void startBillDetail(CreditCardBill bill, String bankLogoUrl) {
        Intent intent = new Intent(context2, ZDGLDetailActivity.class);
        intent.setAction("action_bill_page");
        // Intent.putExtra accepts only Serializable or Parcelable objects here, so the bill
        // travels as one; the logo URL may be empty.
        intent.putExtra("BILL_KEY", bill);
        intent.putExtra("KEY_BANK_LOGO", bankLogoUrl);
        startActivity(intent);
    }

    /**
     * Adapter over the activity's bills field; its count tracks that list.
     */
    public class BillListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bills.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the bill at that position.
            return i;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given, so every row view must be a
            // CreditCardBillListItem.
            CreditCardBillListItem billItem = (CreditCardBillListItem) convertView;
            if (billItem == null) {
                billItem = new CreditCardBillListItem(context2);
            }

            CreditCardBill bill = bills.get(position);
            billItem.setBillInfo(bill);

            String bankLogoUrl = "";
            String bankId = bill.getBankId();
            // A bundled local image at images/bank/<bankId>.png takes priority over the remote
            // URL.
            String logoPath = BundlePaths.getInstance().getImagesDir() + "/bank/" + bankId + ".png";

            Bitmap bitmap = ToastUtil.decodeBitmapFile(logoPath);
            if (bitmap != null) {
                billItem.setBankLogoLocalImg(bitmap);
            } else {
                // Before the bank reply arrives, the map value for this bank is an empty string.
                if (bankLogoUrls.containsKey(bankId)) {
                    bankLogoUrl = bankLogoUrls.get(bankId);
                    billItem.setBankLogo(bankLogoUrl);
                }
            }

            // Captured for the click listener; it stays empty when the local image was used, so
            // the detail screen then gets no URL.
            String finalBankLogoUrl = bankLogoUrl;
            billItem.setOnClickBillItemListener(new CreditCardBillListItem.OnBillItemClickListener() {
                @Override
                public void onClick(CreditCardBill bill) {
                    startBillDetail(bill, finalBankLogoUrl);
                }

                @Override
                public void onDeleteClick(CreditCardBillListItem view) {
                }
            });
            return billItem;
        }
    }
}
