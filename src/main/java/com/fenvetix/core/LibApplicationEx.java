/*
 * Publishes the running Application as a static singleton and loads SQLCipher's native libraries
 * at startup.
 */
package com.fenvetix.core;

import android.app.Application;

import com.fenvetix.library.DBHelper;

import net.sqlcipher.database.SQLiteDatabase;

public class LibApplicationEx extends Application {

	private static LibApplicationEx instance;
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static LibApplicationEx getInstance() {
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		instance = this;
		
		SQLiteDatabase.loadLibs(DBHelper.getInstance(this).context);
	}

}
