package com.fenvetix.android.bll.dao;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Moving the legacy "fenvetix.db" into the new database: each user's safety check row comes
 * along under its own user id.
 */
@RunWith(RobolectricTestRunner.class)
public class DBTransferTest {
    @Test
    public void safeCheckRowsKeepTheirUserIds() {
        File old = RuntimeEnvironment.getApplication().getDatabasePath("fenvetix.db");
        old.getParentFile().mkdirs();
        SQLiteDatabase legacy = SQLiteDatabase.openOrCreateDatabase(old, null);
        legacy.execSQL("create table safecheck_info(user_id text primary key ,context text)");
        legacy.execSQL("insert into safecheck_info values('u1','a'),('u2','b')");
        legacy.close();
        new SafeCheckDao();

        DBTransfer transfer = new DBTransfer();
        transfer.transferSafeCheckInfo();

        Cursor rows = transfer.database.rawQuery("select user_id, context from safecheck_info order by user_id", null);
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals("u1", rows.getString(0));
        rows.moveToNext();
        assertEquals("u2", rows.getString(0));
        assertEquals("b", rows.getString(1));
        rows.close();
    }
}
