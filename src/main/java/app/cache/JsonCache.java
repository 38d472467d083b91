/*
 * Stores JSONObject and JSONArray values as text in the cache table inherited from DbCache and
 * reads them back only while unexpired. getJson first queries the entry's expire_date. It queries
 * the data only if the entry is still valid, then rebuilds the JSON, trying an object before an
 * array.
 */
package app.cache;

import android.content.Context;
import android.database.Cursor;

import app.db.DbCache;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonCache extends DbCache {
    public JsonCache(Context context) {
        type = "json";
    }

    /**
     * Null, or any type other than JSONObject and JSONArray, returns false without writing.
     * Otherwise the text goes through putString and the result is true.
     */
    public boolean putJson(CacheKey key, CacheDate expireDate, Object json) {
        if (json == null || (!(json instanceof JSONObject) && !(json instanceof JSONArray))) {
            return false;
        }

        super.putString(key, expireDate, json.toString());

        return true;
    }

    public Object getJson(CacheKey key) {
        Object data = null;

        boolean isCached = false;
        Cursor cursor = database.query(
                "cache",
                EXPIRE_COLUMNS,
                KEY_SELECTION,
                new String[]{
                        keyOf(key)
                },
                null,
                null,
                null);

        if (cursor.moveToFirst()) {
            CacheDate expire = CacheDate.parse(cursor.getString(cursor.getColumnIndex("expire_date")));

            // The entry is valid while now is at or before the expiry instant. A missing or
            // unparseable expire_date counts as expired.
            isCached = expire != null && new Date().compareTo(expire.date) <= 0;
        }

        cursor.close();

        String json = null;
        // 仅在未过期时读取缓存数据
        if (isCached) {
            cursor = database.query(
                    "cache",
                    DATA_COLUMNS,
                    KEY_SELECTION,
                    new String[]{
                            keyOf(key)
                    },
                    null,
                    null,
                    null);

            if (cursor.moveToFirst()) {
                json = cursor.getString(cursor.getColumnIndex("data"));
            }

            cursor.close();
        }

        if (json == null) {
            return null;
        }

        // Text that parses as neither an object nor an array gives null, the same result as a
        // missing or expired entry.
        try {
            data = new JSONObject(json);
        } catch (JSONException e) {
            try {
                data = new JSONArray(json);
            } catch (JSONException e1) {
                data = null;
            }
        }

        return data;
    }
}
