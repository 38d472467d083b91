package com.fenvetix.core.dao;

import android.content.Context;
import android.database.Cursor;

import app.config2.AppContext;
import com.fenvetix.library.DBHelper;
import com.fenvetix.library.LastVersionDBHelper;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Base of the app's DAOs: database is the current encrypted "fenvetixMobile.db", oldDatabase the
 * legacy "fenvetix.db" that DBTransfer copies from (null when that file is not on the device).
 */
public class BaseDao {
	public SQLiteDatabase database;
	public SQLiteDatabase oldDatabase;

	public BaseDao() {
		Context context = AppContext.getInstance().context;
		database = DBHelper.getInstance(context).getWritableDatabase(DBHelper.password);
		// Opening the legacy helper would create its file, so it is opened only when it exists.
		if (context.getDatabasePath("fenvetix.db").exists())
			oldDatabase = LastVersionDBHelper.getInstance(context).getWritableDatabase("");
	}

	/** True when the legacy database holds a table of this name. */
	public boolean tableExists(String tableName) {
		if (oldDatabase == null)
			return false;
		Cursor cursor = oldDatabase.rawQuery("select count(*) from sqlite_master where type='table' and name=?", new String[]{tableName});
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}
}
