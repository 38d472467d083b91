package com.fenvetix.android.bll.common;

import android.database.Cursor;

import com.crashlytics.android.Crashlytics;
import com.fenvetix.android.bll.dao.DBTransfer;
import com.fenvetix.android.bll.dao.PushDao;
import com.fenvetix.library.util.AppUtil;
import com.fenvetix.library.util.FileUtil;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.CheckBundleTask;
import com.fenvetix.platform.common.LklPreferences;

import java.io.File;

/**
 * Copies the legacy "fenvetix.db" into the new database, then starts CheckBundleTask with the
 * version-changed flag.
 */
class AppInit$1 implements Runnable {
    AppInit$1(final AppInit appInit) {
        this.appInit = appInit;
    }

    final AppInit appInit;

    @Override
    public void run() {
        try {
            DBTransfer dbTransfer = new DBTransfer();
            ApplicationEx application = ApplicationEx.getInstance();
            File oldDBfile = application.getDatabasePath("fenvetix.db");
            // The migration runs only while the old file exists. The file is deleted as the last
            // step, so any exception before that leaves it in place and the whole copy runs again
            // on the next start.
            if (oldDBfile.exists()) {
                // Reads the CREATE statements of every user object from both master tables.
                // substr(type,2,1) gives table 'a', view 'i', index 'n' and trigger 'r', so tables
                // are created before what depends on them.
                Cursor cursor = dbTransfer.oldDatabase.rawQuery("SELECT sql FROM (" +
                        "SELECT * FROM sqlite_master UNION ALL " +
                        "  SELECT * FROM sqlite_temp_master)" +
                        "WHERE type!='meta' AND sql NOT NULL AND name NOT LIKE 'sqlite_%'" +
                        " ORDER BY substr(type,2,1), name", new String[]{});

                try {
                while (cursor.moveToNext()) {
                    String createTableSql = cursor.getString(0);
                    // Only table statements gain IF NOT EXISTS. Index, view and trigger statements
                    // run unchanged.
                    String newTableSql = createTableSql.replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS");
                    dbTransfer.database.execSQL(newTableSql);
                }
                } finally {
                    cursor.close();
                }


                final String userTableName = "t_user";
                if (dbTransfer.tableExists(userTableName)) {
                    String sql = "select * from ";
                    sql += userTableName;
                    Cursor USER_CURSOR = dbTransfer.oldDatabase.rawQuery(sql, null);
                    try {
                    while (USER_CURSOR.moveToNext()) {
                        // The placeholder count must equal t_user's column count in the new
                        // database: 27, read below as indexes 0 to 26. Every value is copied as a
                        // string.
                        String insertNewSql = "insert into %s values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";//27 columns
                        insertNewSql = String.format(insertNewSql, userTableName);
                        dbTransfer.database.execSQL(insertNewSql,
                                new Object[]{
                                        USER_CURSOR.getString(0),
                                        USER_CURSOR.getString(1),
                                        USER_CURSOR.getString(2),
                                        USER_CURSOR.getString(3),
                                        USER_CURSOR.getString(4),
                                        USER_CURSOR.getString(5),
                                        USER_CURSOR.getString(6),
                                        USER_CURSOR.getString(7),
                                        USER_CURSOR.getString(8),
                                        USER_CURSOR.getString(9),
                                        USER_CURSOR.getString(10),
                                        USER_CURSOR.getString(11),
                                        USER_CURSOR.getString(12),
                                        USER_CURSOR.getString(13),
                                        USER_CURSOR.getString(14),
                                        USER_CURSOR.getString(15),
                                        USER_CURSOR.getString(16),
                                        USER_CURSOR.getString(17),
                                        USER_CURSOR.getString(18),
                                        USER_CURSOR.getString(19),
                                        USER_CURSOR.getString(20),
                                        USER_CURSOR.getString(21),
                                        USER_CURSOR.getString(22),
                                        USER_CURSOR.getString(23),
                                        USER_CURSOR.getString(24),
                                        USER_CURSOR.getString(25),
                                        USER_CURSOR.getString(26)
                                });
                    }
                    } finally {
                        USER_CURSOR.close();
                    }
                }

                dbTransfer.transferTransactionRecords();
                dbTransfer.transferPushRecords();
                dbTransfer.transferCache();
                dbTransfer.transferSafeCheckInfo();
                dbTransfer.transferTcDb();
                dbTransfer.transferCreditCardBills();
                dbTransfer.transferBillConsumeRecords();
                FileUtil.deleteFile(oldDBfile.getAbsolutePath());
            }
        } catch (Exception e) {
            // A failure stops the remaining transfers but not startup. The version check and
            // CheckBundleTask below still run.
            Crashlytics.logException(e);
        }


        AppUtil.getInstance(appInit.activity);

        String app_code = AppUtil.getVersionCode();

        // True when the version code is empty, or when it differs from the "app_code" saved by the
        // last non-callbackOnly start.
        appInit.versionChanged = (StringUtil.isEmpty(app_code)) || (!LklPreferences.getInstance().getString("app_code").equals(app_code));

        // CheckBundleTask reports back through appInit.onMoveFinished().
        new CheckBundleTask(appInit).execute(appInit.versionChanged);
        PushDao.getInstance().trimRecords();
    }
}
