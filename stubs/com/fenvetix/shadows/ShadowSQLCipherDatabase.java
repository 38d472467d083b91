// Stand-in for SQLCipher's native library libsqlcipher behind net.sqlcipher.database.SQLiteDatabase
// (a Robolectric shadow, registered in robolectric.properties): the library can't be loaded on the
// host JVM, so loadLibs only notes that it was asked for, and a database is the host's SQLite
// database at the same path, without encryption, which the calls the app makes are handed to.
package com.fenvetix.shadows;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "net.sqlcipher.database.SQLiteDatabase")
public class ShadowSQLCipherDatabase {
    public static volatile boolean libsLoaded;

    public android.database.sqlite.SQLiteDatabase delegate;
    public String path;

    @Implementation
    protected static void loadLibs(Context context) {
        libsLoaded = true;
    }

    @Implementation
    protected void __constructor__(String path, char[] password, SQLiteDatabase.CursorFactory factory, int flags) {
        this.path = path;
        delegate = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, null);
    }

    /** A host cursor under SQLCipher's cursor type. */
    public static class CipherCursor extends CursorWrapper implements Cursor {
        public CipherCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }

    @Implementation
    protected Cursor rawQuery(String sql, String[] selectionArgs) {
        return new CipherCursor(delegate.rawQuery(sql, selectionArgs));
    }

    @Implementation
    protected Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return new CipherCursor(delegate.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
    }

    @Implementation
    protected void execSQL(String sql) {
        delegate.execSQL(sql);
    }

    @Implementation
    protected void execSQL(String sql, Object[] bindArgs) {
        delegate.execSQL(sql, bindArgs);
    }

    @Implementation
    protected long insert(String table, String nullColumnHack, ContentValues values) {
        return delegate.insert(table, nullColumnHack, values);
    }

    @Implementation
    protected long replace(String table, String nullColumnHack, ContentValues values) {
        return delegate.replace(table, nullColumnHack, values);
    }

    @Implementation
    protected long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return delegate.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    @Implementation
    protected int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return delegate.update(table, values, whereClause, whereArgs);
    }

    @Implementation
    protected int delete(String table, String whereClause, String[] whereArgs) {
        return delegate.delete(table, whereClause, whereArgs);
    }

    @Implementation
    protected void beginTransaction() {
        delegate.beginTransaction();
    }

    @Implementation
    protected void setTransactionSuccessful() {
        delegate.setTransactionSuccessful();
    }

    @Implementation
    protected void endTransaction() {
        delegate.endTransaction();
    }

    @Implementation
    protected boolean inTransaction() {
        return delegate.inTransaction();
    }

    @Implementation
    protected int getVersion() {
        return delegate.getVersion();
    }

    @Implementation
    protected boolean isOpen() {
        return delegate.isOpen();
    }

    @Implementation
    protected void close() {
        delegate.close();
    }

    @Implementation
    protected String getPath() {
        return path;
    }
}
