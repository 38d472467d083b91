/*
 * One shared SQLCipher open helper for fenvetix.db at version 1, built on the first getInstance
 * call with that call's context. Its empty onCreate and onUpgrade leave the schema as it is, so it
 * only opens what already exists.
 */
package com.fenvetix.library;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 遗留版本的数据库创建帮助器
 */
public class LastVersionDBHelper extends SQLiteOpenHelper
{	
	private static LastVersionDBHelper instance = null;
	public static LastVersionDBHelper getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new LastVersionDBHelper(context, "fenvetix.db");
		}
		return instance;  
	}
	
	private Context context;
	
	private LastVersionDBHelper(Context c, String databaseName)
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
