/*
 * Stores credit card bills and their consume records in two tables that the constructor creates if
 * missing. Each bill is saved as a whole JSON string plus key columns. Every bill query or delete
 * except the billId lookup is limited to the userId of the current ApplicationEx session, so a
 * session user must exist before those calls. Readers rebuild CreditCardBill or ConsumerRecord
 * objects from the stored JSON, and bills from the card queries carry their row id, which callers
 * pass as billPk to saveConsumeRecords.
 */
package com.fenvetix.android.bll.dao;

import android.database.Cursor;

import com.fenvetix.android.activity.business.zhangdanguanli.ConsumerRecord;
import com.fenvetix.android.activity.business.zhangdanguanli.CreditCardBill;
import com.fenvetix.core.dao.BaseDao;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.common.ApplicationEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhangDanGuanLiDao extends BaseDao {
	/**
	 * The unique pair (billId, userId) lets two users store the same bill, while the insert or
	 * ignore in saveBills turns a repeat save by one user into a no-op.
	 */
	private final String createBillTableSql = "create table if not exists t_credit_card_bill(id integer primary key autoincrement,billId text,mailSender text,appEmailKey text,bankId text,cardNo text,userId text,billDate text,billJson text,unique(billId,userId))";
	/**
	 * Here billId is unique on its own, and the cascade removes consume rows along with their bill
	 * only when foreign key enforcement is turned on for the SQLite connection.
	 */
	private final String createConsumeTableSql = "create table if not exists t_bill_consume_record(id integer primary key autoincrement,billId text unique,billpk integer,consumeJson text,FOREIGN KEY(billpk) REFERENCES t_credit_card_bill(id) ON DELETE CASCADE)";
	
	public ZhangDanGuanLiDao() {
		database.execSQL(createBillTableSql);
		database.execSQL(createConsumeTableSql);
	}
	/**
	 * 保存账单数据
	 * 
	 * @param bills
	 */
	public final synchronized void saveBills(List bills) {
		String sql = "insert or ignore into t_credit_card_bill(billId,mailSender,appEmailKey,bankId,cardNo,userId,billDate,billJson) values(?,?,?,?,?,?,?,?)";
		// All inserts run in one transaction: if any element throws, for example a list item that
		// is not a CreditCardBill, endTransaction runs without setTransactionSuccessful and none
		// of the rows are kept.
		database.beginTransaction();
		try {
			for(int i = 0; i < bills.size(); i++) {
				CreditCardBill bill = (CreditCardBill) bills.get(i);
				// billDate is stored as a four-digit year followed by a two-digit month and day,
				// so text order matches date order, which the max(billDate) queries rely on.
				database.execSQL(sql, new Object[]{
						bill.billId,
						bill.mailSender,
						bill.appEmailKey,
						bill.bankId,
						bill.cardNo,
						ApplicationEx.getInstance().session.user.userId,
						String.format("%tY%tm%td",bill.billDate,bill.billDate,bill.billDate),
						bill.json
				});
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	/**
	 * 按该邮箱删除数据
	 * @param emailKey
	 */
	public final synchronized void deleteBillsByEmailKey(String emailKey) {
		// Only the current user's bills for that email are removed; their consume records go only
		// through the foreign key cascade.
		database.execSQL("delete from t_credit_card_bill where appEmailKey = ? and userId = ?", new String[]{emailKey, ApplicationEx.getInstance().session.user.userId});
	}
	/**
	 * 根据billId查询账单
	 * 
	 * @param billId
	 * @return 账单，没有时为null
	 */
	public final synchronized CreditCardBill getBillByBillId(String billId) {
		CreditCardBill bill = null;
		// This lookup is not limited to the current user. When several rows match, the loop keeps
		// the bill from the last row, and the row id is not set on the result.
		Cursor cursor = database.rawQuery("select billJson from t_credit_card_bill where billId = ?", new String[]{billId});
		if(cursor != null) {
			while(cursor.moveToNext()) {
				int idx = cursor.getColumnIndex("billJson");
				String json = cursor.getString(idx);
				bill = new CreditCardBill(json);
			}
			cursor.close();
		}
		return bill;
	}
	/**
	 * 按卡片查找账单
	 * 
	 * @param bankId
	 * @param cardNo
	 * @return 账单列表
	 */
	public final synchronized List getBillsByCard(String bankId,String cardNo) {
		List bills = new ArrayList();
		Cursor cursor = database.rawQuery("select id,billJson from t_credit_card_bill where bankId = ? and cardNo = ? and userId = ?", new String[]{bankId,cardNo,ApplicationEx.getInstance().session.user.userId});
		if(cursor != null) {
			while(cursor.moveToNext()) {
				int primaryKey = cursor.getInt(cursor.getColumnIndex("id"));
				int idx = cursor.getColumnIndex("billJson");
				String json = cursor.getString(idx);
				CreditCardBill bill = new CreditCardBill(json);
				bill.id = primaryKey;
				bills.add(bill);
			}
		}
		cursor.close();
		return bills;
	}
	/**
	 * 获取某一卡片最新账单
	 * 
	 * @param bankId
	 * @param cardNo
	 * @return 最新账单，没有时为null
	 */
	public final synchronized CreditCardBill getLatestBillByCard (String bankId,String cardNo) {
		CreditCardBill bill = null;
		// SQLite takes the bare id and billJson columns of a group from the row holding
		// max(billDate), so this returns the newest bill; the fixed bankId and cardNo allow at
		// most one group.
		Cursor cursor = database.rawQuery("select id,billJson,max(billDate) from t_credit_card_bill where bankId = ? and cardNo = ? and userId = ? group by bankId,cardNo", new String[]{bankId,cardNo,ApplicationEx.getInstance().session.user.userId});
		if(cursor != null) {
			while(cursor.moveToNext()) {
				int primaryKey = cursor.getInt(cursor.getColumnIndex("id"));
				int idx = cursor.getColumnIndex("billJson");
				String json = cursor.getString(idx);
				bill = new CreditCardBill(json);
				bill.id = primaryKey;
			}
		}
		cursor.close();
		return bill;
	}
	/**
	 * 获取最新账单
	 * 
	 * @return 每张卡片的最新账单
	 */
	public final synchronized List getLatestBills() {
		List bills = new ArrayList();
		Cursor cursor = database.rawQuery("select id,billJson,max(billDate) from t_credit_card_bill where userId = ? group by bankId,cardNo", new String[]{ApplicationEx.getInstance().session.user.userId});
		while(cursor.moveToNext()) {
			int primaryKey = cursor.getInt(cursor.getColumnIndex("id"));
			int idx = cursor.getColumnIndex("billJson");
			String json = cursor.getString(idx);
			CreditCardBill bill = new CreditCardBill(json);
			bill.id = primaryKey;
			bills.add(bill);
		}
		cursor.close();
		return bills;
	}
	/**
	 * 获取各个邮箱对应的最近账单日期
	 * 
	 * @return 邮箱与日期的列表
	 */
	public final synchronized JSONArray getEmailLastDates() {
		JSONArray emailLastDates = new JSONArray();
		// The inner query finds each card's newest billDate together with that row's appEmailKey.
		// The outer query then keeps, for each email, the earliest of those newest dates: if an
		// email's two cards have newest dates A and B, and A sorts before B, lastDate is A.
		Cursor cursor = database.rawQuery("select mail,min(alias_bill_date) from (select appEmailKey as mail,max(billDate) as alias_bill_date from t_credit_card_bill where userId = ? group by bankId,cardNo) group by mail", new String[]{ApplicationEx.getInstance().session.user.userId});
		while(cursor.moveToNext()) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.putOpt("appEmailKey", cursor.getString(0));
				jsonObject.putOpt("lastDate", cursor.getString(1));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			emailLastDates.put(jsonObject);
		}
		cursor.close();
		return emailLastDates;
	}
	/**
	 * 判断当前用户是否已经拥有账单数据
	 * @return 有账单时为true
	 */
	public final synchronized boolean hasBills() {
		boolean hasBill = false;
		Cursor cursor = database.rawQuery("select count(id) from t_credit_card_bill where userId = ?", new String[]{ApplicationEx.getInstance().session.user.userId});
		while(cursor.moveToNext()) {
			int count = cursor.getInt(0);
			hasBill = (count == 0 ? false : true);
		}
		cursor.close();
		return hasBill;
	}
	
	
	/**
	 * 保存消费记录
	 * @param billPk
	 * @param billId
	 * @param jsonArray
	 */
	public final synchronized void saveConsumeRecords(int billPk,String billId,JSONArray jsonArray) {
		// The whole array is stored as one JSON string; because billId is unique, a second save
		// for the same bill is ignored and the first array stays.
		database.execSQL("insert or ignore into t_bill_consume_record(billId,billpk,consumeJson) values(?,?,?)", new Object[]{billId,billPk,jsonArray.toString()});
	}
	/**
	 * 按账单id获取消费记录
	 * 
	 * @param billId
	 * @return 消费记录列表
	 */
	public final synchronized List getConsumeRecords(String billId) {
		List consumerRecords = new ArrayList();
		Cursor cursor = database.rawQuery("select consumeJson from t_bill_consume_record where billId = ?", new String[]{billId});
		if(cursor != null) {
			while(cursor.moveToNext()) {
				int idx = cursor.getColumnIndex("consumeJson");
				String json = cursor.getString(idx);
				JSONArray arr;
				try {
					// A row whose text is not a JSON array adds nothing. If an element is not an
					// object, the elements before it are kept and the rest of that row is skipped,
					// with the exception logged.
					arr = new JSONArray(json);
					for(int i = 0; i < arr.length(); i++) {
						JSONObject jsonObject = arr.getJSONObject(i);
						consumerRecords.add(new ConsumerRecord(jsonObject.toString()));
					}
				} catch (JSONException e) {
					LogUtil.logException(e);
				}
			}
		}
		cursor.close();
		return consumerRecords;
	}
}
