package app.db;

import android.content.ContentValues;

import net.sqlcipher.database.SQLiteDatabase;

import app.cache.CacheDate;
import app.cache.CacheKey;

/**
 * Typed cache entries in the shared database's "cache" table: each row holds the hashed key, the
 * subclass's type, the data as text and the date it expires.
 */
public class DbCache extends BaseDatabase {

    public static final String[] EXPIRE_COLUMNS = {"expire_date"};
    public static final String[] DATA_COLUMNS = {"data"};
    public static final String KEY_SELECTION = "key=?";

    public String type;
    public SQLiteDatabase database;

    public DbCache() {
        super();
        database = db;
        database.execSQL("create table if not exists cache (key TEXT PRIMARY KEY, type TEXT, data TEXT, expire_date TEXT)");
    }

    public String keyOf(CacheKey key) {
        return key.value;
    }

    /** Stores data under key, replacing an earlier entry. */
    public void putString(CacheKey key, CacheDate expireDate, String data) {
        ContentValues values = new ContentValues();
        values.put("key", keyOf(key));
        values.put("type", type);
        values.put("data", data);
        values.put("expire_date", expireDate.toString());
        database.insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
