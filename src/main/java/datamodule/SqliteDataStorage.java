/*
 * Stores records in one SQLite table, t_module in LKLDataModule.db, one row per saved record:
 * save_time as primary key, the module type and the JSON data. get returns save_time mapped to
 * data. StorageUploadProcessor passes each pair to DataUploader.uploadLocalStorage, which deletes
 * the row by save_time once its upload succeeds.
 */
package datamodule;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fenvetix.foundation.util.StringUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * sqlite存储器
 */
public class SqliteDataStorage extends SQLiteOpenHelper implements DataStorage {

    private final static String TABLE_NAME_FORMAT = "t_module";
    private final static int VERSION = 1;
    private final static String DATABASE_NAME = "LKLDataModule.db";

    public SqliteDataStorage(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: get reads columns by index, 0 for save_time and 2 for data.
        db.execSQL(MessageFormat.format("create table if not exists {0}(save_time text primary key, type text, data text)", TABLE_NAME_FORMAT));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void save(String type, String saveTime, String data) {
        ContentValues value = new ContentValues();
        value.put("save_time", saveTime);
        value.put("type", type);
        value.put("data", data);
        try {
            // A duplicate save_time is rejected by the primary key. SQLiteDatabase.insert reports
            // that by returning -1 rather than throwing, so the record is not stored. The catch
            // only logs other exceptions.
            getReadableDatabase().insert(TABLE_NAME_FORMAT, null, value);
        } catch (Exception e) {
            Log.e("SqliteDataStorage", "save failed, type=" + type + ", saveTime=" + saveTime, e);
        }
    }

    @Override
    public synchronized void delete(String saveTime) {
        getReadableDatabase().delete(TABLE_NAME_FORMAT, " save_time = ? ", new String[] {saveTime});
    }

    @Override
    public synchronized Map<String, String> get(String type) {
        Map<String, String> map = new HashMap<>();
        try {
            SQLiteDatabase database = getReadableDatabase();
            Cursor cursor;
            // An empty or null type selects all rows, which serves the "All" mode of
            // StorageUploadProcessor.
            if (StringUtils.isEmpty(type)) {
                cursor = database.query(TABLE_NAME_FORMAT, null, null, null,
                        null, null, null);
            } else {
                cursor = database.query(TABLE_NAME_FORMAT, null, " type = ? ", new String[]{type}, null, null, null);
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    map.put(cursor.getString(0), cursor.getString(2));
                }
                cursor.close();
            }
        } catch (Exception ignore) {

        }
        // Never null; after a query error it holds whatever rows were read before the error.
        return map;
    }
}
