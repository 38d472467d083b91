/*
 * Stores credit card bills and their consumption records in two tables of the shared database,
 * scoping most reads and deletes to the user id of the current session. Each bill row keeps its
 * full JSON, and reads rebuild CreditCardBill objects from it, setting the row id where it is
 * selected. Consumption records are kept as one JSON array per bill id and split into
 * ConsumerRecord objects on read. Every public method is synchronized on the instance.
 */
package app.db;

import android.database.Cursor;

import com.fenvetix.android.activity.business.zhangdanguanli.ConsumerRecord;
import com.fenvetix.android.activity.business.zhangdanguanli.CreditCardBill;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config2.AppManager;
import app.log.LogHub;

public class CreditCardBillDatabase extends BaseDatabase {

    public CreditCardBillDatabase() {
        super();

        // The unique pair of billId and userId lets a bill be stored once per user; saveBills
        // relies on this to skip repeats.
        db.execSQL("create table if not exists t_credit_card_bill(" +
                "id integer primary key autoincrement,billId text,mailSender text," +
                "appEmailKey text,bankId text,cardNo text,userId text,billDate text," +
                "billJson text,unique(billId,userId))");
        // billpk links a record set to a bill row's id, and billId is unique, so each bill has at
        // most one record row.
        db.execSQL("create table if not exists t_bill_consume_record(id integer primary key " +
                "autoincrement,billId text unique,billpk integer,consumeJson text," +
                "FOREIGN KEY(billpk) REFERENCES t_credit_card_bill(id) ON DELETE CASCADE)");
    }

    /**
     * Inserts all bills in one transaction, so either all are committed or, if any insert throws,
     * none are. A bill already stored for this user is ignored rather than updated.
     */
    public synchronized void saveBills(List<CreditCardBill> bills) {
        db.beginTransaction();
        try {
            for (CreditCardBill b : bills) {
                // The user id comes from the current session, not from the bill. The bill date is
                // written as year, month and day digits with no separators, so plain text
                // comparison in max(billDate) orders dates correctly.
                db.execSQL("insert or ignore into t_credit_card_bill(billId,mailSender," +
                                "appEmailKey,bankId,cardNo,userId,billDate,billJson) " +
                                "values(?,?,?,?,?,?,?,?)",
                        new Object[]{b.getBillId(), b.getMailSender(), b.getAppEmailKey(),
                                b.getBankId(), b.getCardNo(),
                                AppManager.getInstance().userSession.userInfo.userId, String.format
                                ("%tY%tm%td", b
                                        .getBillDate
                                                (), b.getBillDate(), b.getBillDate()),
                                b.getJson()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized List<CreditCardBill> getBills(String bankId, String cardNo) {
        List<CreditCardBill> bills = new ArrayList<>();
        Cursor cursor = db.rawQuery("select id,billJson from t_credit_card_bill where bankId = ?" +
                        " and cardNo = ? and userId = ?",
                new String[]{bankId, cardNo, AppManager.getInstance().userSession.userInfo.userId});

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String json = cursor.getString(cursor.getColumnIndex("billJson"));
                CreditCardBill bill = new CreditCardBill(json);
                bill.setId(id);
                bills.add(bill);
            }
        }

        cursor.close();
        return bills;
    }

    /**
     * Looks up by billId alone, across all users. If several rows match, the last one read is
     * returned; if none match, it returns null. The returned bill has no row id set.
     */
    public synchronized CreditCardBill getBillByBillId(String billId) {
        CreditCardBill bill = null;
        Cursor cursor = db
                .rawQuery("select billJson from t_credit_card_bill where billId = ?",
                        new String[]{billId});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndex("billJson"));
                bill = new CreditCardBill(json);
            }
            cursor.close();
        }
        return bill;
    }

    /**
     * The count query yields exactly one row, so the result is true when the current user has at
     * least one bill.
     */
    public synchronized boolean hasBills() {
        Cursor cursor = db.rawQuery("select count(id) from t_credit_card_bill where userId = ?",
                new String[]{AppManager.getInstance().userSession.userInfo.userId});
        boolean result = false;

        // The result follows the count of the last row read
        while (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            result = count != 0;
        }
        cursor.close();
        return result;
    }

    /**
     * Returns one bill per bank and card pair for the current user: the one with the latest
     * billDate.
     */
    public synchronized List<CreditCardBill> getLatestBills() {
        List<CreditCardBill> bills = new ArrayList<>();
        // In SQLite a bare column next to a single max() takes its value from the row holding the
        // maximum, so each group gives the id and JSON of that card's most recent bill.
        Cursor cursor = db.rawQuery("" +
                        "select id,billJson,max(billDate) from t_credit_card_bill" +
                        " where userId = ?" +
                        " group by bankId,cardNo",
                new String[]{AppManager.getInstance().userSession.userInfo.userId});

        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String json = cursor.getString(cursor.getColumnIndex("billJson"));
            CreditCardBill bill = new CreditCardBill(json);
            bill.setId(id);
            bills.add(bill);
        }

        cursor.close();
        return bills;
    }

    public synchronized void deleteByEmailKey(String appKey) {
        db.execSQL("delete from t_credit_card_bill where appEmailKey = ? and userId = ?",
                new String[]{appKey, AppManager.getInstance().userSession.userInfo.userId});
    }

    /**
     * Uses the same grouping as getLatestBills, narrowed to one card, so at most one row comes
     * back; returns null when the card has no bills.
     */
    public synchronized CreditCardBill getLatestBill(String bankId, String cardNo) {
        CreditCardBill bill = null;
        Cursor cursor = db.rawQuery("" +
                        "select id,billJson,max(billDate) from t_credit_card_bill" +
                        " where bankId = ? and cardNo = ? and userId = ?" +
                        " group by bankId,cardNo",
                new String[]{bankId, cardNo, AppManager.getInstance().userSession.userInfo.userId});

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String json = cursor.getString(cursor.getColumnIndex("billJson"));
                bill = new CreditCardBill(json);
                bill.setId(id);
            }
        }

        cursor.close();
        return bill;
    }

    /**
     * Returns an empty list when the bill has no record row.
     */
    public synchronized List<ConsumerRecord> getConsumerRecords(String billId) {
        List<ConsumerRecord> records = new ArrayList<>();
        Cursor cursor = db.rawQuery("" +
                "select consumeJson from t_bill_consume_record where billId = ?", new String[]{billId});

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndex("consumeJson"));
                try {
                    // A row whose JSON does not parse as an array of objects is logged, and it
                    // contributes only the records read before the failure.
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        ConsumerRecord r = new ConsumerRecord(o.toString());
                        records.add(r);
                    }
                } catch (JSONException e) {
                    LogHub.errorWithCause("", e, e.getMessage());
                }
            }
        }

        cursor.close();
        return records;
    }

    public synchronized JSONArray getBillSummaries() {
        JSONArray summary = new JSONArray();
        // The inner query finds each card's latest bill date and that bill's email key. The outer
        // query keeps, per email key, the earliest of those dates. For example, if two cards of
        // one mailbox have latest dates D1 and D2 with D1 earlier, lastDate is D1.
        Cursor cursor = db.rawQuery("" +
                        "select mail,min(alias_bill_date) from " +
                        "(select appEmailKey as mail,max(billDate) as alias_bill_date" +
                        " from t_credit_card_bill where userId = ?" +
                        " group by bankId,cardNo) group by mail",
                new String[]{AppManager.getInstance().userSession.userInfo.userId});
        while (cursor.moveToNext()) {
            JSONObject o = new JSONObject();

            try {
                o.putOpt("appEmailKey", cursor.getString(0));
                o.putOpt("lastDate", cursor.getString(1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            summary.put(o);
        }
        cursor.close();

        return summary;
    }

    /**
     * Stores the whole records array as one JSON string; a second call for the same billId is
     * ignored, keeping the first array.
     */
    public synchronized void saveConsumerRecords(int billPk, String billId, JSONArray records) {
        db.execSQL("insert or ignore into t_bill_consume_record(billId,billpk,consumeJson)" +
                " values(?,?,?)", new Object[]{billId, billPk, records.toString()});
    }
}
