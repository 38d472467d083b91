/*
 * One shared SQLCipher open helper for fenvetixMobile.db at schema version 1. getInstance builds
 * it with the first caller's context and returns the same object afterwards. With empty onCreate
 * and onUpgrade, opening it creates no tables and migrates nothing.
 */
package com.fenvetix.library;

import android.content.Context;

import app.BuildConfig;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 本地数据库帮助器
 */
public class DBHelper extends SQLiteOpenHelper
{	
	private static DBHelper instance = null;
	public static DBHelper getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new DBHelper(context, "fenvetixMobile.db");
		}
		return instance;  
	}
	
	public Context context;
	
	public static final String password = BuildConfig.DEBUG?"":"<DATABASE_PASSWORD>";
	
	private DBHelper(Context c, String databaseName)
	{
		super(c, databaseName, null, 1);
		context = c;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
	}
}
