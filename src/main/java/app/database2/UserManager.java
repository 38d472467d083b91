package app.database2;

import android.app.Application;
import android.text.TextUtils;

import b.t.b_2;
import b.t.h_2;
import b.t.l_2;
import b.v.a.f_2;

import app.config2.AppManager;
import app.user.UserInfo;
import app.util2.StringUtils2;

import com.fenvetix.android.storage.AppDatabase;
import com.tencent.wcdb.database.SQLiteCipherSpec;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Process-wide holder of the current user, backed by the database "lkl.db" built with a WCDB
 * SQLiteCipherSpec.
 */
public class UserManager {

    public static UserManager instance;

    /**
     * Volatile because init's background thread replaces it while other threads read it.
     */
    public volatile UserInfo currentUser;

    public AppDatabase database;

    public UserManager() {
        currentUser = new UserInfo();

        SQLiteCipherSpec spec = new SQLiteCipherSpec().b(4096).a(64000);
        f.u.f.o.a.c_2 factory = new f.u.f.o.a.c_2();
        factory.b = spec;
        factory.c = true;
        factory.d = true;
        factory.a = "YOUR_DB_PASSPHRASE".getBytes();
        Application application = AppManager.getInstance().getApplication();
        if ("lkl.db".trim().length() == 0) {
            throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
        }
        h_2.b_2 journalMode = h_2.b_2.AUTOMATIC;
        h_2.c_2 migrations = new h_2.c_2();
        // getInstance fails here until AppManager has an application, so the first call must come
        // after it is set.
        if (application == null) {
            throw new IllegalArgumentException("Cannot provide null context for the database.");
        }
        Executor executor = b.c.a.a.a_2.d;
        b.t.a_2 configuration = new b.t.a_2(application, "lkl.db", factory, migrations, null, true,
                journalMode.a(application), executor, executor, false, true, false, null, null, null);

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
            // Needs an accessible no-argument constructor. Each reflection failure becomes a
            // RuntimeException naming AppDatabase, which propagates out of getInstance.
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
        h_2 roomDatabase = (h_2) impl;
        roomDatabase.b(configuration);
        database = (AppDatabase) roomDatabase;
    }


    /**
     * Each call starts a new single-thread executor. The callback runs on that background thread.
     * With no logged-in user, currentUser becomes an empty UserInfo rather than null.
     */
    public void init(final InitCallback callback) {
        Executors.newSingleThreadExecutor().execute(()->{
            UserInfo user = ((StorageHandle_Impl) database.userDao()).getLoggedInUser();
            // the message is built but not logged
            if (user != null) {
                currentUser = user;
                StringUtils2.newBuilder("Usermanager init: has ").append(currentUser.toString()).toString();
            } else {
                currentUser = new UserInfo();
                StringUtils2.newBuilder("Usermanager init: has not").append(currentUser.toString()).toString();
            }

            if (callback != null)
                callback.onResult(currentUser);
        });
    }

    /**
     * A null user or empty coreUserId is ignored. currentUser changes at once. The stored copy is
     * replaced later by deleting every stored user and inserting this one.
     */
    public synchronized void saveUser(final UserInfo user) {
        if ((user == null) || TextUtils.isEmpty(user.coreUserId)) {
            return;
        }

        currentUser = user;
        // Each call gets its own executor, so tasks from close calls are not ordered against each
        // other. A failed delete is rethrown and the insert never runs.
        Executors.newSingleThreadExecutor().execute(()-> {
            // delete all stored users
            StorageHandle_Impl dao = (StorageHandle_Impl) database.userDao();
            dao.db.b();
            f_2 statement = dao.deleteAllStatement.a();
            dao.db.c();
            try {
                statement.a();
                dao.db.k();
            } catch (Throwable e) {
                dao.db.e();
                dao.deleteAllStatement.a(statement);
                throw e;
            }
            dao.db.e();
            l_2 deleteAll = dao.deleteAllStatement;
            if (statement == deleteAll.c) {
                deleteAll.a.set(false);
            }

            // insert the new user
            StorageHandle_Impl insertDao = (StorageHandle_Impl) database.userDao();
            insertDao.db.b();
            insertDao.db.c();
            try {
                b.t.c_2 adapter = insertDao.insertionAdapter;
                f_2 insertStatement = adapter.a();
                try {
                    adapter.a(insertStatement, user);
                    insertStatement.c();
                } catch (Throwable e) {
                    adapter.a(insertStatement);
                    throw e;
                }
                if (insertStatement == adapter.c) {
                    adapter.a.set(false);
                }
                insertDao.db.k();
            } finally {
                insertDao.db.e();
            }
        });
    }

    /**
     * Same guard and immediate currentUser change as saveUser. The stored row is written in the
     * background.
     */
    public synchronized void updateUser(final UserInfo user) {
        if ((user == null) || TextUtils.isEmpty(user.coreUserId)) {
            return;
        }

        currentUser = user;
        Executors.newSingleThreadExecutor().execute(()-> {
            StorageHandle_Impl dao = (StorageHandle_Impl) database.userDao();
            dao.db.b();
            dao.db.c();
            try {
                b_2 adapter = dao.updateAdapter;
                f_2 statement = adapter.a();
                try {
                    adapter.a(statement, user);
                    statement.a();
                } catch (Throwable e) {
                    adapter.a(statement);
                    throw e;
                }
                if (statement == adapter.c) {
                    adapter.a.set(false);
                }
                dao.db.k();
            } finally {
                dao.db.e();
            }
        });
    }

    /**
     * Queries on the caller's thread under the same lock as saveUser and updateUser. That lock
     * covers only their scheduling, not their background writes. An empty id returns a new
     * UserInfo without querying.
     */
    public UserInfo findUser(String coreUserId) {
        synchronized (this) {
            if (TextUtils.isEmpty(coreUserId)) {
                return new UserInfo();
            } else {
                UserInfo user = ((StorageHandle_Impl) database.userDao()).findByCoreUserId(coreUserId);
                return user;
            }
        }
    }

    /**
     * Same rules as findUser, keyed by mobile.
     */
    public UserInfo loadUser(String mobile) {
        synchronized (this) {
            if (TextUtils.isEmpty(mobile)) {
                return new UserInfo();
            } else {
                UserInfo user = ((StorageHandle_Impl) database.userDao()).findByMobile(mobile);
                return user;
            }
        }
    }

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
