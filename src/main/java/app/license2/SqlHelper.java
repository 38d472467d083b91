package app.license2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The OCR licence store's database (wt.db): wt_lsc holds the saved licence, old_lsc the one an older
 * version saved. Both keep the text in their second column.
 */
public class SqlHelper extends SQLiteOpenHelper {

	public SqlHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists wt_lsc(_id integer primary key, wt_content text)");
		db.execSQL("create table if not exists old_lsc(_id integer primary key, old_content text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/** The second column of the first row the query gives, "" when it gives none, null when it fails. */
	public String query(String sql, String[] args) {
		try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
			if (!cursor.moveToFirst()) {
				return "";
			}
			String value = cursor.getString(1);
			return value == null ? "" : value;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Runs a statement with its values bound as parameters. */
	public void execute(String sql, Object[] args) {
		getWritableDatabase().execSQL(sql, args);
	}
}
