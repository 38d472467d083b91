/*
 * A string key-value store kept in one table of the shared database, with an in-memory map in
 * front of it. Writes go to both the map and the table. Reads check the map first, fall back to
 * the table, and fill the map on a hit. Both paths hash the key the same way, so callers pass the
 * plain key.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util.security.HashUtils;
import app.util2.StringUtils2;

public class CacheDatabase extends BaseDatabase {

    private final static String TABLE_NAME = "t_cache";
    private final static String TABLE_KEY = "key";
    /**
     * Builds the DDL when the class loads; the key column is the primary key, so each hashed key
     * has at most one row.
     */
    public final static String CREATE_TABLE_SQL =
            MessageFormat.format(
                    "create table if not exists {0} ({1} TEXT PRIMARY KEY,{2} Text)",
                    TABLE_NAME, TABLE_KEY, "cache_data");
    /**
     * Keyed by the hashed key, matching the table rows.
     */
    public final Map<String, String> cache = new ConcurrentHashMap<>();
    public volatile static CacheDatabase instance = null;

    public CacheDatabase() {
        super();
        db.execSQL(CREATE_TABLE_SQL);
    }

    public static CacheDatabase getInstance() {
        if (instance == null) {
            synchronized (CacheDatabase.class) {
                if (instance == null) {
                    instance = new CacheDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false without writing when key or value is empty; otherwise returns whether the
     * insert added a row or the update changed one.
     */
    public boolean save(String key, String value) {
        if (StringUtils2.isEmpty(key) || StringUtils2.isEmpty(value)) {
            return false;
        }

        // Keys are stored hashed
        key = HashUtils.md5(key);

        cache.put(key, value);

        ContentValues cv = new ContentValues();
        cv.put(TABLE_KEY, key);
        cv.put("cache_data", value);

        // Checks for an existing row first: a miss inserts, and a hit updates only the value
        // column, since the key column is the one being matched.
        Cursor cursor = queryByKey(key);
        if (!cursor.moveToFirst()) {
            cursor.close();
            long result = db.insertWithOnConflict(TABLE_NAME, null, cv,
                    SQLiteDatabase.CONFLICT_REPLACE);
            return result != -1L;
        } else {
            cursor.close();
            cv.remove(TABLE_KEY);
            int result = db.update(TABLE_NAME, cv, String.format("%s=?", TABLE_KEY),
                    new String[]{key});
            return result != 0;
        }
    }

    public String get(String key) {
        return getOrDefault(key, "");
    }

    public String getOrDefault(String key, String defaultValue) {
        if (StringUtils2.isEmpty(key)) return defaultValue;
        key = HashUtils.md5(key);

        if (cache.containsKey(key)) {
            return cache.get(key);
        }

        Cursor cursor = queryByKey(key);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Column 1 is the value, because the table has exactly the key and value columns.
                String result = cursor.getString(1);

                cache.put(key, result);
                cursor.close();
                return result;
            }
            cursor.close();
        }

        return defaultValue;
    }

    public final Cursor queryByKey(String key) {
        return db.query(TABLE_NAME, null, String.format("%s=?", TABLE_KEY),
                new String[]{key}, null, null, null);
    }
}
