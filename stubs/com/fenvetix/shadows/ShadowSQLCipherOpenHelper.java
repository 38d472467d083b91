// Stand-in for the native side of SQLCipher's net.sqlcipher.database.SQLiteOpenHelper (a
// Robolectric shadow, registered in robolectric.properties): opens the helper's database through
// ShadowSQLCipherDatabase (the host's SQLite, the key is not used) and runs the helper's own
// onConfigure, onCreate, onUpgrade or onDowngrade and onOpen as the version asks.
package com.fenvetix.shadows;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;

@Implements(className = "net.sqlcipher.database.SQLiteOpenHelper")
public class ShadowSQLCipherOpenHelper {
    @RealObject
    public SQLiteOpenHelper helper;
    public SQLiteDatabase database;

    @Implementation
    protected SQLiteDatabase getWritableDatabase(String password) {
        return open();
    }

    @Implementation
    protected SQLiteDatabase getWritableDatabase(char[] password) {
        return open();
    }

    @Implementation
    protected SQLiteDatabase getReadableDatabase(String password) {
        return open();
    }

    @Implementation
    protected SQLiteDatabase getReadableDatabase(char[] password) {
        return open();
    }

    @Implementation
    protected void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    public synchronized SQLiteDatabase open() {
        if (database != null && database.isOpen()) {
            return database;
        }
        Context context = (Context) field("mContext");
        String name = (String) field("mName");
        int version = (Integer) field("mNewVersion");
        File file = context.getDatabasePath(name);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = new SQLiteDatabase(file.getPath(), new char[0], null, SQLiteDatabase.CREATE_IF_NECESSARY);
        helper.onConfigure(db);
        int current = db.getVersion();
        if (current != version) {
            db.beginTransaction();
            try {
                if (current == 0) {
                    helper.onCreate(db);
                } else if (current > version) {
                    helper.onDowngrade(db, current, version);
                } else {
                    helper.onUpgrade(db, current, version);
                }
                db.execSQL("PRAGMA user_version = " + version);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        helper.onOpen(db);
        database = db;
        return db;
    }

    /** A field the helper's constructor set. */
    public Object field(String name) {
        try {
            java.lang.reflect.Field field = SQLiteOpenHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(helper);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
