/*
 * Keeps a log of push messages in t_push through one lazily created instance whose constructor
 * creates the table if it is missing. insertPush adds a message with both flags set to 'n'.
 * markSent, markReceived and updateErrorMsg change that row by pushId, trimRecords empties the
 * table once it grows past thirty rows, and getPushRecords returns every row as JSON. Every method
 * is synchronized on the single instance, so calls from different threads run one at a time.
 */
package com.fenvetix.android.bll.dao;

import android.database.Cursor;

import com.fenvetix.core.dao.BaseDao;
import com.fenvetix.cswiper5.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushDao extends BaseDao {
	private static PushDao instance;
	public static synchronized PushDao getInstance() {
		if(instance == null)
			instance = new PushDao();
		return instance;
	}
	private PushDao() {
		database.execSQL("create table if not exists t_push(_id integer primary key autoincrement,pushId text,isSend text,isReceive text,errorMsg text,title text,alert text)");
	}
	
	/**
	 * A push with no id or an empty id is dropped, and the insert-select with not exists turns a
	 * second insert of the same pushId into a no-op, so a re-delivered push keeps one row.
	 */
	public final synchronized void insertPush(JSONObject push) {
		String pushId = push.optString("id");
		String title = push.optString("title", "");
		String alert = push.optString("alert", "");
		if(!StringUtil.isEmpty(pushId))
			database.execSQL("insert into t_push(pushId,isSend,isReceive,title,alert) select ?,?,?,?,? where not exists (select 1 from t_push where pushId=?)", new String[]{pushId,"n","n",title,alert,pushId});
	}
	
	public final synchronized void markSent(String pushId) {
		database.execSQL("update t_push set isSend='y' where pushId=?", new String[]{pushId});
	}
	
	public final synchronized void markReceived(String pushId) {
		database.execSQL("update t_push set isReceive='y' where pushId=?", new String[]{pushId});
	}
	
	public final synchronized void updateErrorMsg(String errorMsg, String pushId) {
		database.execSQL("update t_push set errorMsg=? where pushId=?", new String[]{errorMsg, pushId});
	}
	
	/**
	 * Every row is deleted, not just the oldest: with 31 rows the table is emptied, while with 30
	 * it is left alone.
	 */
	public final synchronized void trimRecords() {
		Cursor cursor = database.rawQuery("select count(_id) from t_push", new String[0]);
		if(cursor.moveToFirst()) {
			if(cursor.getInt(0) > 30)
				database.execSQL("delete from t_push");
		}
		cursor.close();
	}
	
	public final synchronized JSONArray getPushRecords() {
		JSONArray jsonArray = new JSONArray();
		Cursor cursor = database.rawQuery("select * from t_push", new String[0]);
		while(cursor.moveToNext()) {
			JSONObject jsonObject = new JSONObject();
			try {
				// The indexes follow the column order of the create statement in the constructor;
				// putOpt skips null values, so a row with no errorMsg yields an object without
				// that key.
				jsonObject.putOpt("_id", cursor.getInt(0));
				jsonObject.putOpt("pushId", cursor.getString(1));
				jsonObject.putOpt("isSend", cursor.getString(2));
				jsonObject.putOpt("isReceive", cursor.getString(3));
				jsonObject.putOpt("errorMsg", cursor.getString(4));
				jsonObject.putOpt("title", cursor.getString(5));
				jsonObject.putOpt("alert", cursor.getString(6));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(jsonObject);
		}
		cursor.close();
		return jsonArray;
	}
}
