/*
 * Copies rows of seven tables from oldDatabase into database, one public method per table, each
 * following the same steps: return at once when tableExists reports the table missing, select
 * every row of the old table, and insert each row into the same-named table with a positional
 * values list. Because rows are read and written by column index, the new table must have the same
 * column count and order as the old one. No method opens a transaction, so each row is written by
 * its own execSQL call, and the cursor is closed in finally even when an insert throws.
 */
package com.fenvetix.android.bll.dao;

import android.database.Cursor;

import com.fenvetix.core.dao.BaseDao;

public class DBTransfer extends BaseDao {
	public final void transferTransactionRecords() {
		String tableName = "jiaoyi_jilu";
		if(!tableExists(tableName))
			return;
		String sql = new StringBuilder().append("select * from ").append(tableName).toString();
		// The old table is read in full, with no filter or ordering; an empty table means the loop
		// body never runs.
		Cursor cursor = this.oldDatabase.rawQuery(sql, null);
		try {
		while(cursor.moveToNext()) {
			// This is a plain insert, not insert or ignore, so a row whose key already exists in
			// the target makes execSQL throw and ends the copy of this table at that row.
			sql = String.format("insert into %s values(?,?,?,?,?)", tableName);
			database.execSQL(sql, new Object[] {
					cursor.getString(0),
					cursor.getString(1),
					cursor.getString(2),
					cursor.getString(3),
					cursor.getString(4)
			});
		}
		} finally {
			cursor.close();
		}
	}
	public final void transferPushRecords() {
		String tableName = "t_push";
		if(!tableExists(tableName))
			return;
		String sql = new StringBuilder().append("select * from ").append(tableName).toString();
		Cursor cursor = this.oldDatabase.rawQuery(sql, null);
		try {
		while(cursor.moveToNext()) {
			sql = String.format("insert into %s values(?,?,?,?,?,?,?)", tableName);
			// Column 0 is the integer _id, copied as an int so each row keeps its number instead
			// of getting a new one.
			database.execSQL(sql, new Object[] {
					cursor.getInt(0),
					cursor.getString(1),
					cursor.getString(2),
					cursor.getString(3),
					cursor.getString(4),
					cursor.getString(5),
					cursor.getString(6)
			});
		}
		} finally {
			cursor.close();
		}
	}
	public final void transferSafeCheckInfo() {
		String tableName = "safecheck_info";
		if(!tableExists(tableName))
			return;
		String sql = new StringBuilder().append("select * from ").append(tableName).toString();
		Cursor cursor = this.oldDatabase.rawQuery(sql, null);
		try {
		while(cursor.moveToNext()) {
			sql = String.format("insert into %s values(?,?)", tableName);
			// user_id is a text key, so it is copied as text.
			database.execSQL(sql, new Object[] {
					cursor.getString(0),
					cursor.getString(1)
			});
		}
		} finally {
			cursor.close();
		}
	}
	public final void transferCreditCardBills() {
		String tableName = "t_credit_card_bill";
		if(!tableExists(tableName))
			return;
		String sql = new StringBuilder().append("select * from ").append(tableName).toString();
		Cursor cursor = this.oldDatabase.rawQuery(sql, null);
		try {
		while(cursor.moveToNext()) {
			sql = String.format("insert into %s values(?,?,?,?,?,?,?,?,?)", tableName);
			// The bill id is copied unchanged because t_bill_consume_record rows point at it
			// through billpk; renumbering it would detach the rows copied by
			// transferBillConsumeRecords.
			database.execSQL(sql, new Object[] {
					cursor.getInt(0),
					cursor.getString(1),
					cursor.getString(2),
					cursor.getString(3),
					cursor.getString(4),
					cursor.getString(5),
					cursor.getString(6),
					cursor.getString(7),
					cursor.getString(8)
			});
		}
		} finally {
			cursor.close();
		}
	}
	public final void transferBillConsumeRecords() {
		String tableName = "t_bill_consume_record";
		if(!tableExists(tableName))
			return;
		String sql = new StringBuilder().append("select * from ").append(tableName).toString();
		Cursor cursor = this.oldDatabase.rawQuery(sql, null);
		try {
		while(cursor.moveToNext()) {
			sql = String.format("insert into %s values(?,?,?,?)", tableName);
			database.execSQL(sql, new Object[] {
					cursor.getInt(0),
					cursor.getString(1),
					cursor.getInt(2),
					cursor.getString(3)
			});
		}
		} finally {
			cursor.close();
		}
	}
	public final void transferCache() {
		String tableName = "cache";
		if(!tableExists(tableName))
			return;
		String sql = new StringBuilder().append("select * from ").append(tableName).toString();
		Cursor cursor = this.oldDatabase.rawQuery(sql, null);
		try {
		while(cursor.moveToNext()) {
			sql = String.format("insert into %s values(?,?,?,?)", tableName);
			// Only the fourth column is read as an int; the first three are copied as text.
			database.execSQL(sql, new Object[] {
					cursor.getString(0),
					cursor.getString(1),
					cursor.getString(2),
					cursor.getInt(3),
			});
		}
		} finally {
			cursor.close();
		}
	}
	public final void transferTcDb() {
		String tableName = "tc_db";
		if(!tableExists(tableName))
			return;
		String sql = new StringBuilder().append("select * from ").append(tableName).toString();
		Cursor cursor = this.oldDatabase.rawQuery(sql, null);
		try {
		while(cursor.moveToNext()) {
			sql = String.format("insert into %s values(?,?,?,?)", tableName);
			// The first column is read as a long, so values beyond the int range are copied
			// intact.
			database.execSQL(sql, new Object[] {
					cursor.getLong(0),
					cursor.getString(1),
					cursor.getString(2),
					cursor.getString(3)
			});
		}
		} finally {
			cursor.close();
		}
	}
}
