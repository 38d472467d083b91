package com.fenvetix.platform.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvetix.foundation.LibApplicationEx;
import com.fenvetix.platform.config.ShareConfig;

/**
 * The platform screens' user table, t_user: one row per user that signed in on this device, the
 * signed-in one marked with isLogin = "1".
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;

    public final SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        super(context, "platform.db", null, 1);
        database = getWritableDatabase();
    }

    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(LibApplicationEx.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS t_user (userId TEXT PRIMARY KEY, account TEXT, prefix TEXT, gesturePwd TEXT, isLogin TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The signed-in user, or an empty ShareConfig when no row is marked as signed in.
     */
    public ShareConfig getCurrentUser() {
        ShareConfig user = new ShareConfig();
        Cursor cursor = database.query("t_user", new String[] {"userId", "account", "prefix", "gesturePwd"}, "isLogin = ?", new String[] {"1"}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                user.userId = valueOf(cursor.getString(0));
                user.account = valueOf(cursor.getString(1));
                user.prefix = valueOf(cursor.getString(2));
                user.gesturePwd = valueOf(cursor.getString(3));
            }
        } finally {
            cursor.close();
        }
        return user;
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
