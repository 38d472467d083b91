/*
 * Holds the current user in memory and persists it in an encrypted Room database opened through
 * WCDB. The constructor builds the Room configuration by hand and creates the generated
 * AppDatabase implementation by reflection. init loads the logged-in row on a single background
 * thread; saveUser and updateUser set currentUser at once and queue their writes on that same
 * thread, so writes apply in call order. findUser and loadUser query synchronously on the caller's
 * thread. getInstance creates the manager lazily, which opens the database on first use.
 */
package app.database2;

import android.app.Application;
import android.text.TextUtils;

import android.app.ActivityManager;
import android.content.Context;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.config2.AppManager;
import app.user.UserInfo;
import app.util2.StringUtils2;

import com.fenvetix.android.storage.AppDatabase;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.room.db.WCDBOpenHelperFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class UserManager {

    public static volatile UserManager instance;

    /**
     * Never null after construction: it starts as an empty UserInfo and is replaced only by
     * non-null values in init, saveUser and updateUser; volatile so the background thread's
     * assignment in init is visible to other threads.
     */
    public volatile UserInfo currentUser;

    public AppDatabase database;

    /**
     * One thread runs the init, saveUser and updateUser tasks one at a time in submission order,
     * so a save's delete and insert never interleave with another queued write.
     */
    private final Executor backgroundExecutor = Executors.newSingleThreadExecutor();

    public UserManager() {
        currentUser = new UserInfo();

        // 4096-byte pages and 64000 key-derivation iterations; an existing database file opens
        // only with the same settings and passphrase it was created with.
        SQLiteCipherSpec spec = new SQLiteCipherSpec().setPageSize(4096).setKDFIteration(64000);
        WCDBOpenHelperFactory factory = new WCDBOpenHelperFactory();
        factory.cipherSpec(spec);
        factory.writeAheadLoggingEnabled(true);
        factory.asyncCheckpointEnabled(true);
        factory.passphrase("YOUR_DB_PASSPHRASE".getBytes());
        // The application must already be set in AppManager before the first getInstance call, or
        // construction fails with the null-context exception below.
        Application application = AppManager.getInstance().getApplication();
        if ("lkl.db".trim().length() == 0) {
            throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
        }
        // AUTOMATIC is turned into a concrete mode by resolve before it goes into the
        // configuration.
        RoomDatabase.JournalMode journalMode = RoomDatabase.JournalMode.AUTOMATIC;
        RoomDatabase.MigrationContainer migrations = new RoomDatabase.MigrationContainer();
        if (application == null) {
            throw new IllegalArgumentException("Cannot provide null context for the database.");
        }
        // The same IO executor is passed as both the query and the transaction executor.
        Executor executor = ArchTaskExecutor.getIOThreadExecutor();
        // The empty migration container registers no migration paths.
        DatabaseConfiguration configuration = new DatabaseConfiguration(application, "lkl.db", factory, migrations, null, true,
                resolve(journalMode, application), executor, executor, false, true, false, null, null, null);

        // the database implementation is the generated "<class>_Impl" next to AppDatabase
        String packageName = AppDatabase.class.getPackage().getName();
        String canonicalName = AppDatabase.class.getCanonicalName();
        // Example: for com.fenvetix.android.storage.AppDatabase the package prefix is dropped and
        // re-added, giving com.fenvetix.android.storage.AppDatabase_Impl. A nested Outer.Inner would
        // give Outer_Inner_Impl.
        String implName = (!packageName.isEmpty() ? canonicalName.substring(packageName.length() + 1) : canonicalName)
                .replace('.', '_') + "_Impl";
        Object impl;
        try {
            // newInstance needs an accessible no-argument constructor; each of its three checked
            // failures is rethrown unchecked, so a missing generated class makes both the
            // constructor and getInstance fail.
            impl = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName).newInstance();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(StringUtils2.newBuilder("cannot find implementation for ")
                    .append(AppDatabase.class.getCanonicalName()).append(". ").append(implName)
                    .append(" does not exist").toString());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(StringUtils2.newBuilder("Cannot access the constructor")
                    .append(AppDatabase.class.getCanonicalName()).toString());
        } catch (InstantiationException e) {
            throw new RuntimeException(StringUtils2.newBuilder("Failed to create an instance of ")
                    .append(AppDatabase.class.getCanonicalName()).toString());
        }
        RoomDatabase roomDatabase = (RoomDatabase) impl;
        // The implementation must be initialised with the configuration before its DAOs are used.
        roomDatabase.init(configuration);
        database = (AppDatabase) roomDatabase;
    }


    /**
     * Runs on the shared single-thread executor. The callback runs on that background thread.
     * With no logged-in user, currentUser becomes an empty UserInfo rather than null.
     */
    public void init(final InitCallback callback) {
        backgroundExecutor.execute(()->{
            UserInfo user = database.userDao().getLoggedInUser();
            // the message is built but not logged
            if (user != null) {
                currentUser = user;
                StringUtils2.newBuilder("Usermanager init: has ").append(currentUser.toString()).toString();
            } else {
                currentUser = new UserInfo();
                StringUtils2.newBuilder("Usermanager init: has not").append(currentUser.toString()).toString();
            }

            // A null callback is allowed; the load still updates currentUser.
            if (callback != null)
                callback.onResult(currentUser);
        });
    }

    /**
     * Locks the same monitor as updateUser, findUser and loadUser, but the lock covers only the
     * assignment and the queueing, not the queued database work.
     */
    public synchronized void saveUser(final UserInfo user) {
        // A null user or an empty coreUserId is ignored without touching currentUser or the
        // database.
        if ((user == null) || TextUtils.isEmpty(user.coreUserId)) {
            return;
        }

        // currentUser changes before the write is queued, so in-memory readers see the new user
        // even if the background write later fails.
        currentUser = user;
        // Tasks run in call order on the shared executor. A failed delete is rethrown and the
        // insert never runs.
        backgroundExecutor.execute(()-> {
            // delete all stored users
            UserDaoImpl dao = (UserDaoImpl) database.userDao();
            dao.db.assertNotSuspendingTransaction();
            SupportSQLiteStatement statement = dao.deleteAllStatement.acquire();
            dao.db.beginTransaction();
            try {
                // Deletes every row, so once the insert below commits the table holds only this
                // user.
                statement.executeUpdateDelete();
                dao.db.setTransactionSuccessful();
            } catch (Throwable e) {
                // Ending the transaction without the success mark rolls the delete back; the
                // statement is released before the error is rethrown.
                dao.db.endTransaction();
                dao.deleteAllStatement.release(statement);
                throw e;
            }
            // This end commits because setTransactionSuccessful ran; the statement is then
            // returned to the shared statement for reuse.
            dao.db.endTransaction();
            SharedSQLiteStatement deleteAll = dao.deleteAllStatement;
            deleteAll.release(statement);

            // insert the new user
            UserDaoImpl insertDao = (UserDaoImpl) database.userDao();
            insertDao.db.assertNotSuspendingTransaction();
            // The insert has its own transaction, separate from the delete, so if it fails the
            // table stays empty after the delete has committed.
            insertDao.db.beginTransaction();
            try {
                // acquires the statement, binds the user, inserts and releases the statement
                insertDao.insertAdapter.insert(user);
                insertDao.db.setTransactionSuccessful();
            } finally {
                insertDao.db.endTransaction();
            }
        });
    }

    public synchronized void updateUser(final UserInfo user) {
        if ((user == null) || TextUtils.isEmpty(user.coreUserId)) {
            return;
        }

        // Unlike saveUser no rows are deleted or inserted: only rows the update adapter matches
        // change, while currentUser takes the new value regardless.
        currentUser = user;
        backgroundExecutor.execute(()-> {
            UserDaoImpl dao = (UserDaoImpl) database.userDao();
            dao.db.assertNotSuspendingTransaction();
            dao.db.beginTransaction();
            try {
                // acquires the statement, binds the user, updates and releases the statement
                dao.updateAdapter.handle(user);
                dao.db.setTransactionSuccessful();
            } finally {
                dao.db.endTransaction();
            }
        });
    }

    /**
     * The lock waits for a running saveUser or updateUser call but not for its queued write, so a
     * lookup right after saveUser may not yet see the new row. An empty or null id returns a fresh
     * empty UserInfo without querying; otherwise the DAO result is returned as is.
     */
    public UserInfo findUser(String coreUserId) {
        synchronized (this) {
            if (TextUtils.isEmpty(coreUserId)) {
                return new UserInfo();
            } else {
                return database.userDao().findByCoreUserId(coreUserId);
            }
        }
    }

    /**
     * Same pattern as findUser, keyed by mobile number instead of core user id.
     */
    public UserInfo loadUser(String mobile) {
        synchronized (this) {
            if (TextUtils.isEmpty(mobile)) {
                return new UserInfo();
            } else {
                return database.userDao().findByMobile(mobile);
            }
        }
    }

    /**
     * AUTOMATIC becomes write-ahead logging, or TRUNCATE on a low-RAM device.
     */
    private static RoomDatabase.JournalMode resolve(RoomDatabase.JournalMode mode, Context context) {
        // An explicit mode passes through unchanged; only AUTOMATIC depends on the device.
        if (mode != RoomDatabase.JournalMode.AUTOMATIC) {
            return mode;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null ActivityManager is treated like a low-RAM device and gets TRUNCATE.
        return manager != null && !manager.isLowRamDevice() ? RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING
                : RoomDatabase.JournalMode.TRUNCATE;
    }

    /**
     * Double-checked locking on the class; the volatile field keeps other threads from seeing a
     * partly built manager. The first call opens the database on the calling thread.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }

        return instance;
    }

    public interface InitCallback {
        void onResult(UserInfo user);
    }
}
