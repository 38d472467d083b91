/*
 * Builds and validates the SQLite schema for a Room database holding one `User` table, and hands
 * out a shared StorageHandle over it. Room calls createOpenHelper, whose delegate creates the
 * table on a fresh file, drops sync triggers before migrations, checks the live table against an
 * expected column map, and starts invalidation tracking on open. createInvalidationTracker watches
 * only `User`, and clearAllTables empties it. userDao lazily builds one UserDaoImpl per database
 * instance, guarded by double-checked locking on this object.
 */
package com.fenvetix.android.storage;

import android.content.Context;
import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database2.StorageHandle;
import app.database2.UserDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so the unlocked read in userDao sees a fully built instance that another thread
   * published inside the lock.
   */
  public volatile StorageHandle _StorageHandle;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1; the two hash strings passed after the delegate are compared with the value
    // stored in room_master_table when the file is opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column declared NOT NULL here must also be marked notNull in onValidateSchema, and
        // the reverse, or validation reports a mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`coreUserId` TEXT NOT NULL, `mobile` TEXT, `workKey` TEXT, `macKey` TEXT, `pinKey` TEXT, `terminalId` TEXT, `swiperId` TEXT, `lineNo` TEXT, `userId` TEXT, `customerType` TEXT, `customerName` TEXT, `customerLevel` TEXT, `riskLevel` TEXT, `isAuthFlag` INTEGER NOT NULL, `accountNo` TEXT, `userAuthState` TEXT, `isActiveWallet` INTEGER NOT NULL, `isDeviceFlag` INTEGER NOT NULL, `isNoPayPwd` INTEGER NOT NULL, `smallAmountLimit` REAL NOT NULL, `questionFlag` INTEGER NOT NULL, `questionId` TEXT, `questionContent` TEXT, `questionType` TEXT, `trsPasswordFlag` INTEGER NOT NULL, `accessToken` TEXT, `refreshToken` TEXT, `gesturePwd` TEXT, `openGesturePwd` INTEGER NOT NULL, `openTouchPwd` INTEGER NOT NULL, `openTouchPay` INTEGER NOT NULL, `identifier` TEXT, `isUserLogin` INTEGER NOT NULL, `realnameTime` INTEGER NOT NULL, `currentKSN` TEXT, PRIMARY KEY(`coreUserId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This stored hash must equal the first hash string given to the helper, or Room refuses
        // to open the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '070868418a9f45974eb6ad02d12e4c35')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only `User` is dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `User`");
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drop the FTS content sync triggers before migrating
        final List<String> _triggers = new ArrayList<String>();
        // Trigger names are collected and the cursor closed before any DROP runs, so the schema is
        // not changed while the cursor is still reading it.
        final Cursor _cursor = _db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
          while (_cursor.moveToNext()) {
            _triggers.add(_cursor.getString(0));
          }
        } finally {
          _cursor.close();
        }
        for (String _trigger : _triggers) {
          // Only triggers with this prefix are dropped; any other trigger survives the migration.
          if (_trigger.startsWith("room_fts_content_sync_")) {
            _db.execSQL("DROP TRIGGER IF EXISTS " + _trigger);
          }
        }
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 35 matches the 35 columns added below.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(35);
        // Arguments are name, type, notNull, primary key position, default value and origin;
        // position 1 makes coreUserId the sole primary key column, all others use 0.
        _columnsUser.put("coreUserId", new TableInfo.Column("coreUserId", "TEXT", true, 1, null, 1));
        _columnsUser.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0, null, 1));
        _columnsUser.put("workKey", new TableInfo.Column("workKey", "TEXT", false, 0, null, 1));
        _columnsUser.put("macKey", new TableInfo.Column("macKey", "TEXT", false, 0, null, 1));
        _columnsUser.put("pinKey", new TableInfo.Column("pinKey", "TEXT", false, 0, null, 1));
        _columnsUser.put("terminalId", new TableInfo.Column("terminalId", "TEXT", false, 0, null, 1));
        _columnsUser.put("swiperId", new TableInfo.Column("swiperId", "TEXT", false, 0, null, 1));
        _columnsUser.put("lineNo", new TableInfo.Column("lineNo", "TEXT", false, 0, null, 1));
        _columnsUser.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsUser.put("customerType", new TableInfo.Column("customerType", "TEXT", false, 0, null, 1));
        _columnsUser.put("customerName", new TableInfo.Column("customerName", "TEXT", false, 0, null, 1));
        _columnsUser.put("customerLevel", new TableInfo.Column("customerLevel", "TEXT", false, 0, null, 1));
        _columnsUser.put("riskLevel", new TableInfo.Column("riskLevel", "TEXT", false, 0, null, 1));
        // INTEGER with notNull true pairs with `INTEGER NOT NULL` in the CREATE statement.
        _columnsUser.put("isAuthFlag", new TableInfo.Column("isAuthFlag", "INTEGER", true, 0, null, 1));
        _columnsUser.put("accountNo", new TableInfo.Column("accountNo", "TEXT", false, 0, null, 1));
        _columnsUser.put("userAuthState", new TableInfo.Column("userAuthState", "TEXT", false, 0, null, 1));
        _columnsUser.put("isActiveWallet", new TableInfo.Column("isActiveWallet", "INTEGER", true, 0, null, 1));
        _columnsUser.put("isDeviceFlag", new TableInfo.Column("isDeviceFlag", "INTEGER", true, 0, null, 1));
        _columnsUser.put("isNoPayPwd", new TableInfo.Column("isNoPayPwd", "INTEGER", true, 0, null, 1));
        // The only REAL column; a live column declared with any other type would fail the
        // comparison below.
        _columnsUser.put("smallAmountLimit", new TableInfo.Column("smallAmountLimit", "REAL", true, 0, null, 1));
        _columnsUser.put("questionFlag", new TableInfo.Column("questionFlag", "INTEGER", true, 0, null, 1));
        _columnsUser.put("questionId", new TableInfo.Column("questionId", "TEXT", false, 0, null, 1));
        _columnsUser.put("questionContent", new TableInfo.Column("questionContent", "TEXT", false, 0, null, 1));
        _columnsUser.put("questionType", new TableInfo.Column("questionType", "TEXT", false, 0, null, 1));
        _columnsUser.put("trsPasswordFlag", new TableInfo.Column("trsPasswordFlag", "INTEGER", true, 0, null, 1));
        _columnsUser.put("accessToken", new TableInfo.Column("accessToken", "TEXT", false, 0, null, 1));
        _columnsUser.put("refreshToken", new TableInfo.Column("refreshToken", "TEXT", false, 0, null, 1));
        _columnsUser.put("gesturePwd", new TableInfo.Column("gesturePwd", "TEXT", false, 0, null, 1));
        _columnsUser.put("openGesturePwd", new TableInfo.Column("openGesturePwd", "INTEGER", true, 0, null, 1));
        _columnsUser.put("openTouchPwd", new TableInfo.Column("openTouchPwd", "INTEGER", true, 0, null, 1));
        _columnsUser.put("openTouchPay", new TableInfo.Column("openTouchPay", "INTEGER", true, 0, null, 1));
        _columnsUser.put("identifier", new TableInfo.Column("identifier", "TEXT", false, 0, null, 1));
        _columnsUser.put("isUserLogin", new TableInfo.Column("isUserLogin", "INTEGER", true, 0, null, 1));
        _columnsUser.put("realnameTime", new TableInfo.Column("realnameTime", "INTEGER", true, 0, null, 1));
        _columnsUser.put("currentKSN", new TableInfo.Column("currentKSN", "TEXT", false, 0, null, 1));
        // Both sets are empty, so a live table that gained a foreign key or index would no longer
        // match.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);

        // Read the columns, foreign keys and indices actually present in the database
        final TableInfo _existingUser = TableInfo.read(_db, "User");
        // TableInfo equality compares columns, foreign keys and indices; a false result carries
        // both descriptions so the mismatch can be read from the error.
        if (! _infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "User(com.fenvetix.android.common.bean.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing extra is needed after creation, since createAllTables already wrote the table and
      // identity row.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised, which runs its setup against this
        // same connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "070868418a9f45974eb6ad02d12e4c35", "ad1c887c197aa15dd02c81831ec3a536");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // A missing context is rejected here, before the SQLite configuration builder is reached.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // A null name yields an in-memory database under SupportSQLiteOpenHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context)
        .name(_name).callback(_openCallback).build();
    // The factory supplied in the configuration decides the concrete helper; the callback above
    // drives its create, migrate and open steps.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views exist, so both maps stay empty and only `User` is
    // observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "User");
  }

  @Override
  public void clearAllTables() {
    // Deletes rows only; the table and room_master_table stay, so the identity check still passes
    // on the next open.
    getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `User`");
  }

  @Override
  public StorageHandle userDao() {
    // Fast path without locking once the handle exists.
    if (_StorageHandle != null) {
      return _StorageHandle;
    } else {
      synchronized(this) {
        // Re-checked under the lock so two threads racing past the first check still create a
        // single UserDaoImpl.
        if(_StorageHandle == null) {
          _StorageHandle = new UserDaoImpl(this);
        }
        return _StorageHandle;
      }
    }
  }
}
