package com.fenvetix.core.dao;

import android.content.ContentValues;

import com.fenvetix.core.LibApplicationEx;
import com.fenvetix.core.cache.CacheKey;
import com.fenvetix.core.cache.ExpireDate;
import com.fenvetix.library.DBHelper;

import java.util.Date;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Cached answers in the library database's "cache" table: one row per hashed key with the
 * subclass's type, the data as text, and the expiry date and version it was stored with.
 */
public class DBCache {

	public static final String[] DATA_COLUMNS = {"data"};
	public static final String[] VERSION_COLUMNS = {"version", "expire_date"};
	public static final String KEY_SELECTION = "key=?";

	public String cacheType = "";
	public SQLiteDatabase database;

	public DBCache() {
		database = DBHelper.getInstance(LibApplicationEx.getInstance()).getWritableDatabase(DBHelper.password);
		database.execSQL("create table if not exists cache (key TEXT PRIMARY KEY, type TEXT, data TEXT, expire_date TEXT, version INTEGER)");
	}

	public String getKeyString(CacheKey key) {
		return key.digest;
	}

	/** A missing date counts as expired, so such entries are always refreshed. */
	public static boolean isDateExpired(ExpireDate expireDate) {
		return expireDate == null || expireDate.date.before(new Date());
	}

	/** True when there is no entry, or its expiry date is missing or past. */
	public boolean isCacheExpired(CacheKey key) {
		Cursor cursor = database.query("cache", new String[]{"expire_date"}, KEY_SELECTION,
				new String[]{getKeyString(key)}, null, null, null);
		ExpireDate expireDate = cursor.moveToFirst() ? ExpireDate.parse(cursor.getString(0)) : null;
		cursor.close();
		return isDateExpired(expireDate);
	}

	private boolean put(CacheKey key, ExpireDate expireDate, String data, Integer version) {
		ContentValues values = new ContentValues();
		values.put("key", getKeyString(key));
		values.put("type", cacheType);
		values.put("data", data);
		values.put("expire_date", expireDate == null ? null : expireDate.toString());
		values.put("version", version);
		return database.replace("cache", null, values) != -1;
	}

	public void putWithExpireDate(CacheKey key, ExpireDate expireDate, String data) {
		put(key, expireDate, data, null);
	}

	public void putWithVersion(CacheKey key, int version, String data) {
		put(key, null, data, version);
	}

	public void putWithExpireDateAndVersion(CacheKey key, ExpireDate expireDate, String data, int version) {
		put(key, expireDate, data, version);
	}

	public boolean putString(CacheKey key, ExpireDate expireDate, String data) {
		return put(key, expireDate, data, null);
	}

	/** The stored text, or null when there is no entry or it has expired. */
	public String getString(CacheKey key) {
		if (isCacheExpired(key)) {
			return null;
		}
		Cursor cursor = database.query("cache", DATA_COLUMNS, KEY_SELECTION,
				new String[]{getKeyString(key)}, null, null, null);
		String data = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return data;
	}
}
