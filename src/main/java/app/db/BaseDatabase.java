/*
 * Opens the shared encrypted database for each subclass, creating its helper on first use. It also
 * creates a second helper for another database file and opens that file writable, so it exists
 * before any subclass runs its own statements.
 */
package app.db;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

import app.config2.AppManager;
import app.database.DatabaseHelper;
import app.database.LegacyDbHelper;

public abstract class BaseDatabase {

    public SQLiteDatabase db;

    public BaseDatabase() {
        if (DatabaseHelper.instance == null) {
            DatabaseHelper.instance = new DatabaseHelper("lakaladb.db", null, 2);
        }
        db = DatabaseHelper.instance.openEncrypted();

        Context context = AppManager.getInstance().getContext();
        if (LegacyDbHelper.instance == null) {
            LegacyDbHelper.instance = new LegacyDbHelper(context, "fenvetix.db", null, 1);
        }
        // Opens the legacy database so it gets created or upgraded
        LegacyDbHelper.instance.getWritableDatabase("");
    }
}
