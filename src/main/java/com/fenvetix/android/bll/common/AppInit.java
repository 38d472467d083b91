/*
 * Runs app startup after the splash screen calls create and then init. init stores the mode and
 * callback and posts DatabaseMigrationTask. That task copies data out of a legacy database, sets
 * the shared versionChanged flag from the stored "app_code", and starts CheckBundleTask with this
 * AppInit as its MoveCallBack. onMoveFinished registers analytics and push, records version
 * changes, and then either stores the new "app_code" and posts OpenScreenTask or, in callbackOnly
 * mode, only notifies the callback. OpenScreenTask reads versionChanged, opens the guide or the
 * main screen, and finishes the starting activity.
 */
package com.fenvetix.android.bll.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.crashlytics.android.Crashlytics;
import com.fenvetix.android.activity.GuideActivity;
import com.fenvetix.android.activity.SplashActivity;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.bll.dao.DBTransfer;
import com.fenvetix.android.bll.dao.PushDao;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.library.util.AppUtil;
import com.fenvetix.library.util.FileUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.CheckBundleTask;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.http.BusinessResponseHandler;
import com.fenvetix.platform.request.CommonRequestFactory;
import app.analytics.Analytics;

import java.io.File;
import java.text.SimpleDateFormat;

public class AppInit implements CheckBundleTask.MoveCallBack {

    /**
     * Called as CheckBundleTask's move callback; the migration task set versionChanged before it
     * started that task.
     */
    @Override
    public final void onMoveFinished() {
        AVAnalytics.trackAppOpened(new Intent());
        // The installation is saved in the background, and its callback then uploads the
        // installation and object ids.
        AVInstallation.getCurrentInstallation().saveInBackground(new PushTokenSaveCallback(this));
        PushService.setDefaultPushCallback(activity, SplashActivity.class);
        AppUtil.getInstance(activity);
        String appVersion = AppUtil.getVersionCode();
        String appVersionCode = LklPreferences.getInstance().getString("AppVersionCode");

        Analytics.getInstance(activity);
        Analytics.onEvent(Analytics.EVENT_START, appVersion, "", "");

        // "AppVersionCode" is kept apart from "app_code" and drives only analytics: stored "12"
        // with current "13" logs EVENT_VERSION_CHANGED once and stores "13", so the next start
        // logs only EVENT_START.
        if (!appVersion.equals(appVersionCode)) {
            Analytics.getInstance(activity);
            Analytics.onEvent(Analytics.EVENT_VERSION_CHANGED, appVersion, "", "");
            LklPreferences.getInstance().putString("AppVersionCode", appVersion);
        }

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm : ss");
        simpleDateFormat.format(Long.valueOf(System.currentTimeMillis()));
        LogUtil.log("StartInit over:");

        // callbackOnly, set by init, chooses between opening the next screen and only reporting
        // completion.
        if (!callbackOnly) {
            LklPreferences preferences = LklPreferences.getInstance();
            AppUtil.getInstance(activity);
            // This is written after DatabaseMigrationTask has compared against it. So versionChanged is true
            // for this start and false on the next one with the same code.
            preferences.putString("app_code", AppUtil.getVersionCode());
            // After the one-second delay OpenScreenTask runs on the same handler and reads
            // versionChanged as the migration task left it.
            handler.postDelayed(new OpenScreenTask(this), 1000);
        } else {
            // With callbackOnly set and no callback, startup ends here with no screen change.
            if (callBack != null) callBack.onInitFinished();
        }
    }

    /**
     * The constructor is private, so this is the only way to build one; each call replaces the
     * static instance with a new AppInit.
     */
    public static AppInit create(Activity activity) {
        return instance = new AppInit(activity);
    }

    /**
     * Both fields are set before posting so DatabaseMigrationTask and onMoveFinished see them. The handler
     * runs on the looper of the thread that constructed AppInit.
     */
    public final void init(boolean callbackOnly, AppInitCallBack callBack) {
        this.callbackOnly = callbackOnly;
        this.callBack = callBack;
        // Posting defers the migration until the handler's looper reaches it, instead of running
        // it inside init.
        handler.post(new DatabaseMigrationTask(this));
    }

    private AppInit(Activity activity) {
        this.activity = activity;
    }

    /**
     * Written by DatabaseMigrationTask and read by OpenScreenTask; it stays false until the
     * migration task runs.
     */
    boolean versionChanged = false;
    Activity activity;
    private Handler handler = new Handler();
    private AppInitCallBack callBack;
    private boolean callbackOnly = false;
    private static AppInit instance;

    /**
     * Copies the legacy "fenvetix.db" into the new database, then starts CheckBundleTask with the
     * version-changed flag.
     */
    static class DatabaseMigrationTask implements Runnable {
        DatabaseMigrationTask(final AppInit appInit) {
            this.appInit = appInit;
        }

        final AppInit appInit;

        @Override
        public void run() {
            // Any exception during the copy goes to Crashlytics, and the version check below still
            // runs.
            try {
                DBTransfer dbTransfer = new DBTransfer();
                ApplicationEx application = ApplicationEx.getInstance();
                File oldDBfile = application.getDatabasePath("fenvetix.db");
                // Without the legacy file the copy is skipped, and the file is deleted after a
                // full copy.
                if (oldDBfile.exists()) {
                    // Lists the stored CREATE statements of the old database, skipping internal
                    // sqlite_ objects and entries without SQL; the second letter of type sorts
                    // them table ("a"), view ("i"), index ("n"), trigger ("r").
                    Cursor cursor = dbTransfer.oldDatabase.rawQuery("SELECT sql FROM (" +
                            "SELECT * FROM sqlite_master UNION ALL " +
                            "  SELECT * FROM sqlite_temp_master)" +
                            "WHERE type!='meta' AND sql NOT NULL AND name NOT LIKE 'sqlite_%'" +
                            " ORDER BY substr(type,2,1), name", new String[]{});

                    try {
                    while (cursor.moveToNext()) {
                        String createTableSql = cursor.getString(0);
                        // Only CREATE TABLE is rewritten, so tables already in the new database
                        // are skipped while other statements run as stored.
                        String newTableSql = createTableSql.replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS");
                        dbTransfer.database.execSQL(newTableSql);
                    }
                    } finally {
                        cursor.close();
                    }


                    final String userTableName = "t_user";
                    // Users are copied only when dbTransfer reports that t_user exists.
                    if (dbTransfer.tableExists(userTableName)) {
                        String sql = "select * from ";
                        sql += userTableName;
                        Cursor USER_CURSOR = dbTransfer.oldDatabase.rawQuery(sql, null);
                        try {
                        while (USER_CURSOR.moveToNext()) {
                            // Each row is copied by position as strings, so the old and new t_user
                            // must both have exactly 27 columns in the same order; a shorter row
                            // throws on getString and sends control to the catch.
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
                    // Reached only when every step above succeeded; a failure leaves the old file
                    // in place, so the next start tries the migration again.
                    FileUtil.deleteFile(oldDBfile.getAbsolutePath());
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }


            AppUtil.getInstance(appInit.activity);

            String app_code = AppUtil.getVersionCode();

            // An empty version code, or one that differs from the stored "app_code", counts as a
            // change: stored "12" with current "13" gives true, and the guide screen opens.
            appInit.versionChanged = (StringUtil.isEmpty(app_code)) || (!LklPreferences.getInstance().getString("app_code").equals(app_code));

            // The stored "app_code" is updated later in onMoveFinished, and only outside
            // callbackOnly mode.
            new CheckBundleTask(appInit).execute(appInit.versionChanged);
            // Push records are trimmed on every start, whether or not a migration ran.
            PushDao.getInstance().trimRecords();
        }
    }

    static class PushTokenSaveCallback extends SaveCallback {
        final AppInit appInit;
        PushTokenSaveCallback(final AppInit appInit) {
            this.appInit = appInit;
        }

        @Override
        public void done(AVException e) {
            // e is not inspected, so the ids are uploaded whether or not the save failed.
            CommonRequestFactory.upPushToken(AVInstallation.getCurrentInstallation().getInstallationId(), AVInstallation.getCurrentInstallation().getObjectId()).prepareAndExecute(new PushTokenResponseHandler(this));
        }

        /**
         * Overrides no callbacks, so the base handler's defaults process the upload response.
         */
        static class PushTokenResponseHandler extends BusinessResponseHandler {
            final PushTokenSaveCallback appInit;

            PushTokenResponseHandler(final PushTokenSaveCallback saveCallback) {
                super();
                appInit = saveCallback;
            }
        }
    }

    static class OpenScreenTask implements Runnable {
        OpenScreenTask(AppInit appInit) {
            this.appInit = appInit;
        }

        final AppInit appInit;

        @Override
        public void run() {
            Intent intent;
            // A version change opens the guide and marks the app as no longer opened for the first
            // time.
            if (appInit.versionChanged) {
                intent = new Intent(appInit.activity, GuideActivity.class);
                LklPreferences.getInstance().putBoolean("first_open_app", false);
            } else {
                intent = new Intent(appInit.activity, MainActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            appInit.activity.startActivity(intent);
            // Finishing the starting activity keeps it off the back stack.
            appInit.activity.finish();
        }
    }

    public interface AppInitCallBack {
        public void onInitFinished();
    }
}
