/*
 * Persists a single user-profile entity in the `User` table and reads it back through the
 * RoomDatabase passed to the constructor. The constructor builds three reusable statements: an
 * insert-or-replace writer, an update writer keyed on coreUserId, and a delete-everything
 * statement. Three query methods each run a one-row SELECT, copy every column of the row into a
 * fresh UserInfo, and return null when nothing matches. Writers and readers share one
 * column-to-field mapping: 35 columns, in the same order in both SQL strings, both bind methods
 * and each reader. That mapping must be changed in every one of those places together, or values
 * land in the wrong column.
 */
package app.database2;

import android.database.Cursor;

import app.user.UserInfo;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Holds no mutable state of its own. The four final fields are set once in the constructor and
 * reused for the life of the object, so a single instance serves every call against the same
 * database.
 */
public final class UserDaoImpl implements StorageHandle {
    /**
     * Database every read runs against. It is also the database the two adapters and the delete
     * statement were built for, so they all share its connection and transaction state.
     */
    public final RoomDatabase db;

    /**
     * Writer for new or replacing rows. It is reused across calls, so its SQL is compiled once
     * rather than on every insert.
     */
    public final EntityInsertionAdapter<UserInfo> insertAdapter;

    /**
     * Writer that overwrites an existing row located by coreUserId. It binds one more parameter
     * than the insert writer, for the WHERE key.
     */
    public final EntityDeletionOrUpdateAdapter<UserInfo> updateAdapter;

    /**
     * Reusable statement that empties the table. It has no parameters, so nothing is bound before
     * it runs.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    /**
     * Must be given the same database the `User` table lives in. Each adapter below captures it,
     * so statements prepared later run on that database's connection.
     */
    public UserDaoImpl(RoomDatabase database) {
        this.db = database;
        // Anonymous adapter whose bind and createQuery must agree. Parameter n in bind fills the
        // nth column listed in the INSERT string, so reordering one without the other silently
        // swaps values between columns.
        this.insertAdapter = new EntityInsertionAdapter<UserInfo>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, UserInfo value) {
                // String fields are checked for null before binding, because a null field must
                // become an SQL NULL value rather than being passed to bindString.
                if (value.coreUserId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.coreUserId);
                }
                if (value.mobile == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.mobile);
                }
                if (value.workKey == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.workKey);
                }
                if (value.macKey == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.macKey);
                }
                if (value.pinKey == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.pinKey);
                }
                if (value.terminalId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.terminalId);
                }
                if (value.swiperId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.swiperId);
                }
                if (value.lineNo == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.lineNo);
                }
                if (value.userId == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.userId);
                }
                if (value.customerType == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.customerType);
                }
                if (value.customerName == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.customerName);
                }
                if (value.customerLevel == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.customerLevel);
                }
                if (value.riskLevel == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.riskLevel);
                }
                // Booleans have no SQL storage type here, so each one is stored as an integer:
                // authFlag true binds 14 to 1, false binds it to 0. The readers turn any nonzero
                // value back into true.
                final long _tmp;
                _tmp = value.authFlag ? 1 : 0;
                statement.bindLong(14, _tmp);
                if (value.accountNo == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.accountNo);
                }
                if (value.authState == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.authState);
                }
                final long _tmp_1;
                _tmp_1 = value.walletFlag ? 1 : 0;
                statement.bindLong(17, _tmp_1);
                final long _tmp_2;
                _tmp_2 = value.deviceFlag ? 1 : 0;
                statement.bindLong(18, _tmp_2);
                final long _tmp_3;
                _tmp_3 = value.noPwdFlag ? 1 : 0;
                statement.bindLong(19, _tmp_3);
                // Bound as a floating-point value with no null check, because the field is a
                // primitive and always has a value; zero is stored as 0.0.
                statement.bindDouble(20, value.smallAmountLimit);
                final long _tmp_4;
                _tmp_4 = value.questionFlag ? 1 : 0;
                statement.bindLong(21, _tmp_4);
                if (value.questionId == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.questionId);
                }
                if (value.questionContent == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.questionContent);
                }
                if (value.questionType == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, value.questionType);
                }
                // trsPasswordFlag is stored in a column of the same name, unlike most flags here,
                // which map to `is...` columns. For example, noPwdFlag maps to `isNoPayPwd`.
                final long _tmp_5;
                _tmp_5 = value.trsPasswordFlag ? 1 : 0;
                statement.bindLong(25, _tmp_5);
                if (value.accessToken == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, value.accessToken);
                }
                if (value.refreshToken == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, value.refreshToken);
                }
                if (value.gesturePwd == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, value.gesturePwd);
                }
                // Slots 29 to 31 hold three consecutive booleans. Their order must stay
                // openGesturePwd, openTouchPwd, openTouchPay to match the column list.
                final long _tmp_6;
                _tmp_6 = value.openGesturePwd ? 1 : 0;
                statement.bindLong(29, _tmp_6);
                final long _tmp_7;
                _tmp_7 = value.openTouchPwd ? 1 : 0;
                statement.bindLong(30, _tmp_7);
                final long _tmp_8;
                _tmp_8 = value.openTouchPay ? 1 : 0;
                statement.bindLong(31, _tmp_8);
                if (value.identifier == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, value.identifier);
                }
                // loggedIn fills the `isUserLogin` column, which getLoggedInUser filters on. A row
                // only becomes the logged-in user when this binds 1.
                final long _tmp_9;
                _tmp_9 = value.loggedIn ? 1 : 0;
                statement.bindLong(33, _tmp_9);
                // Read through the getter on write, while the readers assign the realnameTime
                // field directly. Any conversion inside the getter therefore applies on the way in
                // but is not undone on the way out.
                statement.bindLong(34, value.getRealnameTime());
                // currentKsn goes to a column spelled `currentKSN`. Column names in SQLite are
                // case-insensitive, but the readers look the column up by this exact spelling.
                if (value.currentKsn == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindString(35, value.currentKsn);
                }
            }

            // INSERT OR REPLACE means that a row conflicting on a unique or primary-key column is
            // deleted and replaced by the new row, instead of the insert failing. Thirty-five
            // column names are matched by 35 question marks.
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `User` (`coreUserId`,`mobile`,`workKey`,`macKey`,`pinKey`,`terminalId`,`swiperId`,`lineNo`,`userId`,`customerType`,`customerName`,`customerLevel`,`riskLevel`,`isAuthFlag`,`accountNo`,`userAuthState`,`isActiveWallet`,`isDeviceFlag`,`isNoPayPwd`,`smallAmountLimit`,`questionFlag`,`questionId`,`questionContent`,`questionType`,`trsPasswordFlag`,`accessToken`,`refreshToken`,`gesturePwd`,`openGesturePwd`,`openTouchPwd`,`openTouchPay`,`identifier`,`isUserLogin`,`realnameTime`,`currentKSN`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Update adapter: it binds the same 35 values as the insert adapter, then a 36th value
        // that selects the target row. The SET order in its SQL must match bind slots 1 to 35
        // exactly.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<UserInfo>(database) {
            // Binds slots 1 to 35 with the insert adapter's mapping, including 0/1 for booleans
            // and the realnameTime getter, then repeats coreUserId in slot 36 for the WHERE
            // clause.
            @Override
            public void bind(SupportSQLiteStatement statement, UserInfo value) {
                if (value.coreUserId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.coreUserId);
                }
                if (value.mobile == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.mobile);
                }
                if (value.workKey == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.workKey);
                }
                if (value.macKey == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.macKey);
                }
                if (value.pinKey == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.pinKey);
                }
                if (value.terminalId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.terminalId);
                }
                if (value.swiperId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.swiperId);
                }
                if (value.lineNo == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.lineNo);
                }
                if (value.userId == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.userId);
                }
                if (value.customerType == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.customerType);
                }
                if (value.customerName == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.customerName);
                }
                if (value.customerLevel == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.customerLevel);
                }
                if (value.riskLevel == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.riskLevel);
                }
                final long _tmp;
                // Same boolean encoding as the insert path, so a row written by either adapter
                // reads back identically.
                _tmp = value.authFlag ? 1 : 0;
                statement.bindLong(14, _tmp);
                if (value.accountNo == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.accountNo);
                }
                if (value.authState == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.authState);
                }
                final long _tmp_1;
                _tmp_1 = value.walletFlag ? 1 : 0;
                statement.bindLong(17, _tmp_1);
                final long _tmp_2;
                _tmp_2 = value.deviceFlag ? 1 : 0;
                statement.bindLong(18, _tmp_2);
                final long _tmp_3;
                _tmp_3 = value.noPwdFlag ? 1 : 0;
                statement.bindLong(19, _tmp_3);
                statement.bindDouble(20, value.smallAmountLimit);
                final long _tmp_4;
                _tmp_4 = value.questionFlag ? 1 : 0;
                statement.bindLong(21, _tmp_4);
                if (value.questionId == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.questionId);
                }
                if (value.questionContent == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.questionContent);
                }
                if (value.questionType == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, value.questionType);
                }
                final long _tmp_5;
                _tmp_5 = value.trsPasswordFlag ? 1 : 0;
                statement.bindLong(25, _tmp_5);
                if (value.accessToken == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, value.accessToken);
                }
                if (value.refreshToken == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, value.refreshToken);
                }
                if (value.gesturePwd == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, value.gesturePwd);
                }
                final long _tmp_6;
                _tmp_6 = value.openGesturePwd ? 1 : 0;
                statement.bindLong(29, _tmp_6);
                final long _tmp_7;
                _tmp_7 = value.openTouchPwd ? 1 : 0;
                statement.bindLong(30, _tmp_7);
                final long _tmp_8;
                _tmp_8 = value.openTouchPay ? 1 : 0;
                statement.bindLong(31, _tmp_8);
                if (value.identifier == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, value.identifier);
                }
                final long _tmp_9;
                _tmp_9 = value.loggedIn ? 1 : 0;
                statement.bindLong(33, _tmp_9);
                // Uses the same getter as the insert path, so both writers store realnameTime
                // identically.
                statement.bindLong(34, value.getRealnameTime());
                if (value.currentKsn == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindString(35, value.currentKsn);
                }
                // key for the WHERE clause
                if (value.coreUserId == null) {
                    // Slot 36 receives the same coreUserId as slot 1, so this update can never
                    // move a row to a different coreUserId. When coreUserId is null, `coreUserId =
                    // NULL` is never true in SQL, so no row is updated.
                    statement.bindNull(36);
                } else {
                    statement.bindString(36, value.coreUserId);
                }
            }

            // UPDATE OR ABORT: if the new values break a table constraint, the statement is rolled
            // back and an error is raised. Slot count is 35 SET values plus 1 key, 36 in total.
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `User` SET `coreUserId` = ?,`mobile` = ?,`workKey` = ?,`macKey` = ?,`pinKey` = ?,`terminalId` = ?,`swiperId` = ?,`lineNo` = ?,`userId` = ?,`customerType` = ?,`customerName` = ?,`customerLevel` = ?,`riskLevel` = ?,`isAuthFlag` = ?,`accountNo` = ?,`userAuthState` = ?,`isActiveWallet` = ?,`isDeviceFlag` = ?,`isNoPayPwd` = ?,`smallAmountLimit` = ?,`questionFlag` = ?,`questionId` = ?,`questionContent` = ?,`questionType` = ?,`trsPasswordFlag` = ?,`accessToken` = ?,`refreshToken` = ?,`gesturePwd` = ?,`openGesturePwd` = ?,`openTouchPwd` = ?,`openTouchPay` = ?,`identifier` = ?,`isUserLogin` = ?,`realnameTime` = ?,`currentKSN` = ? WHERE `coreUserId` = ?";
            }
        };
        // Built once and shared. The statement is compiled on first use and reused afterwards,
        // which is why it is a field rather than a local.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Having no WHERE clause, it removes every row of `User`, including whichever row
                // is marked logged in.
                final String _query = "DELETE FROM User";
                return _query;
            }
        };
    }

    /**
     * Returns the first row whose isUserLogin reads as 1, or null if none does. Nothing here makes
     * that row unique: with several flagged rows and no ORDER BY, the row returned is whichever
     * SQLite yields first.
     */
    @Override
    public UserInfo getLoggedInUser() {
        // LIKE turns both sides into text, so a stored integer 1 becomes '1' and matches, while 0
        // becomes '0' and does not. LIMIT 1 caps the cursor at one row.
        final String _sql = "SELECT * FROM User WHERE isUserLogin LIKE 1 LIMIT 1";
        // Borrows a query object sized for zero bind arguments. It must go back through release()
        // in the finally block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room raises an error here if the call comes from inside a suspending transaction,
        // because this blocking read would run outside that transaction's connection.
        db.assertNotSuspendingTransaction();
        // The false argument tells Room not to copy the cursor into memory, so rows are read
        // straight from the open cursor. That cursor must be closed below.
        final Cursor _cursor = DBUtil.query(db, _statement, false);
        try {
            // Column positions are resolved by name before any row is read. If a column is
            // missing, an exception is thrown and the finally block still closes the cursor and
            // releases the query.
            final int _cursorIndexOfCoreUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "coreUserId");
            final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
            final int _cursorIndexOfWorkKey = CursorUtil.getColumnIndexOrThrow(_cursor, "workKey");
            final int _cursorIndexOfMacKey = CursorUtil.getColumnIndexOrThrow(_cursor, "macKey");
            final int _cursorIndexOfPinKey = CursorUtil.getColumnIndexOrThrow(_cursor, "pinKey");
            final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminalId");
            final int _cursorIndexOfSwiperId = CursorUtil.getColumnIndexOrThrow(_cursor, "swiperId");
            final int _cursorIndexOfLineNo = CursorUtil.getColumnIndexOrThrow(_cursor, "lineNo");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfCustomerType = CursorUtil.getColumnIndexOrThrow(_cursor, "customerType");
            final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customerName");
            final int _cursorIndexOfCustomerLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "customerLevel");
            final int _cursorIndexOfRiskLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "riskLevel");
            // Field and column names differ in several places: authFlag reads `isAuthFlag`,
            // authState reads `userAuthState`, walletFlag reads `isActiveWallet` and loggedIn
            // reads `isUserLogin`. These pairs must agree with the strings used by both writers.
            final int _cursorIndexOfAuthFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "isAuthFlag");
            final int _cursorIndexOfAccountNo = CursorUtil.getColumnIndexOrThrow(_cursor, "accountNo");
            final int _cursorIndexOfAuthState = CursorUtil.getColumnIndexOrThrow(_cursor, "userAuthState");
            final int _cursorIndexOfWalletFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "isActiveWallet");
            final int _cursorIndexOfDeviceFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceFlag");
            final int _cursorIndexOfNoPwdFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "isNoPayPwd");
            final int _cursorIndexOfSmallAmountLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "smallAmountLimit");
            final int _cursorIndexOfQuestionFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "questionFlag");
            final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
            final int _cursorIndexOfQuestionContent = CursorUtil.getColumnIndexOrThrow(_cursor, "questionContent");
            final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "questionType");
            final int _cursorIndexOfTrsPasswordFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "trsPasswordFlag");
            final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
            final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
            final int _cursorIndexOfGesturePwd = CursorUtil.getColumnIndexOrThrow(_cursor, "gesturePwd");
            final int _cursorIndexOfOpenGesturePwd = CursorUtil.getColumnIndexOrThrow(_cursor, "openGesturePwd");
            final int _cursorIndexOfOpenTouchPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "openTouchPwd");
            final int _cursorIndexOfOpenTouchPay = CursorUtil.getColumnIndexOrThrow(_cursor, "openTouchPay");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfLoggedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "isUserLogin");
            final int _cursorIndexOfRealnameTime = CursorUtil.getColumnIndexOrThrow(_cursor, "realnameTime");
            final int _cursorIndexOfCurrentKsn = CursorUtil.getColumnIndexOrThrow(_cursor, "currentKSN");
            final UserInfo _result;
            // moveToFirst is false only when the query produced no rows. In that case no UserInfo
            // is created and the method returns null.
            if (_cursor.moveToFirst()) {
                // A new object is built and every field is filled in from the cursor, so no value
                // carries over from any earlier result.
                _result = new UserInfo();
                _result.coreUserId = _cursor.getString(_cursorIndexOfCoreUserId);
                _result.mobile = _cursor.getString(_cursorIndexOfMobile);
                _result.workKey = _cursor.getString(_cursorIndexOfWorkKey);
                _result.macKey = _cursor.getString(_cursorIndexOfMacKey);
                _result.pinKey = _cursor.getString(_cursorIndexOfPinKey);
                _result.terminalId = _cursor.getString(_cursorIndexOfTerminalId);
                _result.swiperId = _cursor.getString(_cursorIndexOfSwiperId);
                _result.lineNo = _cursor.getString(_cursorIndexOfLineNo);
                _result.userId = _cursor.getString(_cursorIndexOfUserId);
                _result.customerType = _cursor.getString(_cursorIndexOfCustomerType);
                _result.customerName = _cursor.getString(_cursorIndexOfCustomerName);
                _result.customerLevel = _cursor.getString(_cursorIndexOfCustomerLevel);
                _result.riskLevel = _cursor.getString(_cursorIndexOfRiskLevel);
                // Booleans are decoded by comparing with zero. A stored 1 gives true, 0 gives
                // false, and any other nonzero integer, such as 2, also gives true.
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAuthFlag);
                _result.authFlag = _tmp != 0;
                _result.accountNo = _cursor.getString(_cursorIndexOfAccountNo);
                _result.authState = _cursor.getString(_cursorIndexOfAuthState);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfWalletFlag);
                _result.walletFlag = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfDeviceFlag);
                _result.deviceFlag = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfNoPwdFlag);
                _result.noPwdFlag = _tmp_3 != 0;
                // Read as a double, matching the bindDouble on write. A stored 5.5 comes back as
                // 5.5.
                _result.smallAmountLimit = _cursor.getDouble(_cursorIndexOfSmallAmountLimit);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfQuestionFlag);
                _result.questionFlag = _tmp_4 != 0;
                _result.questionId = _cursor.getString(_cursorIndexOfQuestionId);
                _result.questionContent = _cursor.getString(_cursorIndexOfQuestionContent);
                _result.questionType = _cursor.getString(_cursorIndexOfQuestionType);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfTrsPasswordFlag);
                _result.trsPasswordFlag = _tmp_5 != 0;
                _result.accessToken = _cursor.getString(_cursorIndexOfAccessToken);
                _result.refreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
                _result.gesturePwd = _cursor.getString(_cursorIndexOfGesturePwd);
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfOpenGesturePwd);
                _result.openGesturePwd = _tmp_6 != 0;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfOpenTouchPwd);
                _result.openTouchPwd = _tmp_7 != 0;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfOpenTouchPay);
                _result.openTouchPay = _tmp_8 != 0;
                _result.identifier = _cursor.getString(_cursorIndexOfIdentifier);
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfLoggedIn);
                _result.loggedIn = _tmp_9 != 0;
                // Assigned straight to the field, bypassing whatever getter the writers use for
                // this value.
                _result.realnameTime = _cursor.getLong(_cursorIndexOfRealnameTime);
                _result.currentKsn = _cursor.getString(_cursorIndexOfCurrentKsn);
            } else {
                // Null here is how callers learn that no row is flagged as logged in.
                _result = null;
            }
            return _result;
        } finally {
            // Runs on success and on exception alike. The cursor is closed first, and then the
            // pooled query is returned so it can be borrowed again.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the first row whose mobile matches the argument under SQL LIKE, or null. LIKE is
     * case-insensitive for ASCII letters and treats % and _ as wildcards, so an argument such as
     * "12%" matches any mobile beginning with 12.
     */
    @Override
    public UserInfo findByMobile(final String mobile) {
        // The named parameter :mobile is the only placeholder, so it becomes bind index 1 and the
        // acquire call below asks for one argument.
        final String _sql = "SELECT * FROM User WHERE mobile LIKE :mobile  LIMIT 1 ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null argument binds SQL NULL. `mobile LIKE NULL` is never true, so no row matches and
        // the method returns null.
        if (mobile == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, mobile);
        }
        // Same check as in getLoggedInUser: this blocking read may not run inside a suspending
        // transaction.
        db.assertNotSuspendingTransaction();
        // The cursor is opened only after the argument is bound. Binding after this call would
        // have no effect on the running query.
        final Cursor _cursor = DBUtil.query(db, _statement, false);
        try {
            // The lookups and field assignments below match getLoggedInUser column for column. A
            // column added to the table needs a matching line here as well.
            final int _cursorIndexOfCoreUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "coreUserId");
            final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
            final int _cursorIndexOfWorkKey = CursorUtil.getColumnIndexOrThrow(_cursor, "workKey");
            final int _cursorIndexOfMacKey = CursorUtil.getColumnIndexOrThrow(_cursor, "macKey");
            final int _cursorIndexOfPinKey = CursorUtil.getColumnIndexOrThrow(_cursor, "pinKey");
            final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminalId");
            final int _cursorIndexOfSwiperId = CursorUtil.getColumnIndexOrThrow(_cursor, "swiperId");
            final int _cursorIndexOfLineNo = CursorUtil.getColumnIndexOrThrow(_cursor, "lineNo");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfCustomerType = CursorUtil.getColumnIndexOrThrow(_cursor, "customerType");
            final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customerName");
            final int _cursorIndexOfCustomerLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "customerLevel");
            final int _cursorIndexOfRiskLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "riskLevel");
            final int _cursorIndexOfAuthFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "isAuthFlag");
            final int _cursorIndexOfAccountNo = CursorUtil.getColumnIndexOrThrow(_cursor, "accountNo");
            final int _cursorIndexOfAuthState = CursorUtil.getColumnIndexOrThrow(_cursor, "userAuthState");
            final int _cursorIndexOfWalletFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "isActiveWallet");
            final int _cursorIndexOfDeviceFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceFlag");
            final int _cursorIndexOfNoPwdFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "isNoPayPwd");
            final int _cursorIndexOfSmallAmountLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "smallAmountLimit");
            final int _cursorIndexOfQuestionFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "questionFlag");
            final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
            final int _cursorIndexOfQuestionContent = CursorUtil.getColumnIndexOrThrow(_cursor, "questionContent");
            final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "questionType");
            final int _cursorIndexOfTrsPasswordFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "trsPasswordFlag");
            final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
            final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
            final int _cursorIndexOfGesturePwd = CursorUtil.getColumnIndexOrThrow(_cursor, "gesturePwd");
            final int _cursorIndexOfOpenGesturePwd = CursorUtil.getColumnIndexOrThrow(_cursor, "openGesturePwd");
            final int _cursorIndexOfOpenTouchPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "openTouchPwd");
            final int _cursorIndexOfOpenTouchPay = CursorUtil.getColumnIndexOrThrow(_cursor, "openTouchPay");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfLoggedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "isUserLogin");
            final int _cursorIndexOfRealnameTime = CursorUtil.getColumnIndexOrThrow(_cursor, "realnameTime");
            final int _cursorIndexOfCurrentKsn = CursorUtil.getColumnIndexOrThrow(_cursor, "currentKSN");
            final UserInfo _result;
            // With LIMIT 1 the cursor holds at most one row. When several mobiles match, which one
            // is returned is left to SQLite, since there is no ORDER BY.
            if (_cursor.moveToFirst()) {
                _result = new UserInfo();
                _result.coreUserId = _cursor.getString(_cursorIndexOfCoreUserId);
                _result.mobile = _cursor.getString(_cursorIndexOfMobile);
                _result.workKey = _cursor.getString(_cursorIndexOfWorkKey);
                _result.macKey = _cursor.getString(_cursorIndexOfMacKey);
                _result.pinKey = _cursor.getString(_cursorIndexOfPinKey);
                _result.terminalId = _cursor.getString(_cursorIndexOfTerminalId);
                _result.swiperId = _cursor.getString(_cursorIndexOfSwiperId);
                _result.lineNo = _cursor.getString(_cursorIndexOfLineNo);
                _result.userId = _cursor.getString(_cursorIndexOfUserId);
                _result.customerType = _cursor.getString(_cursorIndexOfCustomerType);
                _result.customerName = _cursor.getString(_cursorIndexOfCustomerName);
                _result.customerLevel = _cursor.getString(_cursorIndexOfCustomerLevel);
                _result.riskLevel = _cursor.getString(_cursorIndexOfRiskLevel);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAuthFlag);
                _result.authFlag = _tmp != 0;
                _result.accountNo = _cursor.getString(_cursorIndexOfAccountNo);
                _result.authState = _cursor.getString(_cursorIndexOfAuthState);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfWalletFlag);
                _result.walletFlag = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfDeviceFlag);
                _result.deviceFlag = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfNoPwdFlag);
                _result.noPwdFlag = _tmp_3 != 0;
                _result.smallAmountLimit = _cursor.getDouble(_cursorIndexOfSmallAmountLimit);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfQuestionFlag);
                _result.questionFlag = _tmp_4 != 0;
                _result.questionId = _cursor.getString(_cursorIndexOfQuestionId);
                _result.questionContent = _cursor.getString(_cursorIndexOfQuestionContent);
                _result.questionType = _cursor.getString(_cursorIndexOfQuestionType);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfTrsPasswordFlag);
                _result.trsPasswordFlag = _tmp_5 != 0;
                _result.accessToken = _cursor.getString(_cursorIndexOfAccessToken);
                _result.refreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
                _result.gesturePwd = _cursor.getString(_cursorIndexOfGesturePwd);
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfOpenGesturePwd);
                _result.openGesturePwd = _tmp_6 != 0;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfOpenTouchPwd);
                _result.openTouchPwd = _tmp_7 != 0;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfOpenTouchPay);
                _result.openTouchPay = _tmp_8 != 0;
                _result.identifier = _cursor.getString(_cursorIndexOfIdentifier);
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfLoggedIn);
                _result.loggedIn = _tmp_9 != 0;
                _result.realnameTime = _cursor.getLong(_cursorIndexOfRealnameTime);
                _result.currentKsn = _cursor.getString(_cursorIndexOfCurrentKsn);
            } else {
                // No row matched, either because no mobile fits the pattern or because the
                // argument was null.
                _result = null;
            }
            return _result;
        } finally {
            // Closing and releasing happen even when a column lookup throws, so a failed read does
            // not keep the cursor open or the pooled query borrowed.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up a row by coreUserId, the same column the update adapter uses as its WHERE key, and
     * returns null if none matches. Because matching uses LIKE, case and the % and _ wildcards
     * behave as in findByMobile.
     */
    @Override
    public UserInfo findByCoreUserId(final String coreUserId) {
        // The single :coreUserId placeholder becomes bind index 1. LIMIT 1 keeps at most one row
        // even if a pattern matches several.
        final String _sql = "SELECT * FROM User WHERE coreUserId LIKE :coreUserId  LIMIT 1 ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null argument binds NULL, which LIKE never matches, so the result is null, just as it
        // is for a missing id.
        if (coreUserId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, coreUserId);
        }
        db.assertNotSuspendingTransaction();
        // The cursor is read directly rather than copied, so it stays open until the finally block
        // closes it.
        final Cursor _cursor = DBUtil.query(db, _statement, false);
        try {
            final int _cursorIndexOfCoreUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "coreUserId");
            final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
            final int _cursorIndexOfWorkKey = CursorUtil.getColumnIndexOrThrow(_cursor, "workKey");
            final int _cursorIndexOfMacKey = CursorUtil.getColumnIndexOrThrow(_cursor, "macKey");
            final int _cursorIndexOfPinKey = CursorUtil.getColumnIndexOrThrow(_cursor, "pinKey");
            final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminalId");
            final int _cursorIndexOfSwiperId = CursorUtil.getColumnIndexOrThrow(_cursor, "swiperId");
            final int _cursorIndexOfLineNo = CursorUtil.getColumnIndexOrThrow(_cursor, "lineNo");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfCustomerType = CursorUtil.getColumnIndexOrThrow(_cursor, "customerType");
            final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customerName");
            final int _cursorIndexOfCustomerLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "customerLevel");
            final int _cursorIndexOfRiskLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "riskLevel");
            final int _cursorIndexOfAuthFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "isAuthFlag");
            final int _cursorIndexOfAccountNo = CursorUtil.getColumnIndexOrThrow(_cursor, "accountNo");
            final int _cursorIndexOfAuthState = CursorUtil.getColumnIndexOrThrow(_cursor, "userAuthState");
            final int _cursorIndexOfWalletFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "isActiveWallet");
            final int _cursorIndexOfDeviceFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceFlag");
            final int _cursorIndexOfNoPwdFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "isNoPayPwd");
            final int _cursorIndexOfSmallAmountLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "smallAmountLimit");
            final int _cursorIndexOfQuestionFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "questionFlag");
            final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
            final int _cursorIndexOfQuestionContent = CursorUtil.getColumnIndexOrThrow(_cursor, "questionContent");
            final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "questionType");
            final int _cursorIndexOfTrsPasswordFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "trsPasswordFlag");
            final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
            final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
            final int _cursorIndexOfGesturePwd = CursorUtil.getColumnIndexOrThrow(_cursor, "gesturePwd");
            final int _cursorIndexOfOpenGesturePwd = CursorUtil.getColumnIndexOrThrow(_cursor, "openGesturePwd");
            final int _cursorIndexOfOpenTouchPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "openTouchPwd");
            final int _cursorIndexOfOpenTouchPay = CursorUtil.getColumnIndexOrThrow(_cursor, "openTouchPay");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfLoggedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "isUserLogin");
            final int _cursorIndexOfRealnameTime = CursorUtil.getColumnIndexOrThrow(_cursor, "realnameTime");
            final int _cursorIndexOfCurrentKsn = CursorUtil.getColumnIndexOrThrow(_cursor, "currentKSN");
            final UserInfo _result;
            // Decodes the row with the same column mapping and boolean rule as the other two
            // readers.
            if (_cursor.moveToFirst()) {
                _result = new UserInfo();
                _result.coreUserId = _cursor.getString(_cursorIndexOfCoreUserId);
                _result.mobile = _cursor.getString(_cursorIndexOfMobile);
                _result.workKey = _cursor.getString(_cursorIndexOfWorkKey);
                _result.macKey = _cursor.getString(_cursorIndexOfMacKey);
                _result.pinKey = _cursor.getString(_cursorIndexOfPinKey);
                _result.terminalId = _cursor.getString(_cursorIndexOfTerminalId);
                _result.swiperId = _cursor.getString(_cursorIndexOfSwiperId);
                _result.lineNo = _cursor.getString(_cursorIndexOfLineNo);
                _result.userId = _cursor.getString(_cursorIndexOfUserId);
                _result.customerType = _cursor.getString(_cursorIndexOfCustomerType);
                _result.customerName = _cursor.getString(_cursorIndexOfCustomerName);
                _result.customerLevel = _cursor.getString(_cursorIndexOfCustomerLevel);
                _result.riskLevel = _cursor.getString(_cursorIndexOfRiskLevel);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAuthFlag);
                _result.authFlag = _tmp != 0;
                _result.accountNo = _cursor.getString(_cursorIndexOfAccountNo);
                _result.authState = _cursor.getString(_cursorIndexOfAuthState);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfWalletFlag);
                _result.walletFlag = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfDeviceFlag);
                _result.deviceFlag = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfNoPwdFlag);
                _result.noPwdFlag = _tmp_3 != 0;
                _result.smallAmountLimit = _cursor.getDouble(_cursorIndexOfSmallAmountLimit);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfQuestionFlag);
                _result.questionFlag = _tmp_4 != 0;
                _result.questionId = _cursor.getString(_cursorIndexOfQuestionId);
                _result.questionContent = _cursor.getString(_cursorIndexOfQuestionContent);
                _result.questionType = _cursor.getString(_cursorIndexOfQuestionType);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfTrsPasswordFlag);
                _result.trsPasswordFlag = _tmp_5 != 0;
                _result.accessToken = _cursor.getString(_cursorIndexOfAccessToken);
                _result.refreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
                _result.gesturePwd = _cursor.getString(_cursorIndexOfGesturePwd);
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfOpenGesturePwd);
                _result.openGesturePwd = _tmp_6 != 0;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfOpenTouchPwd);
                _result.openTouchPwd = _tmp_7 != 0;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfOpenTouchPay);
                _result.openTouchPay = _tmp_8 != 0;
                _result.identifier = _cursor.getString(_cursorIndexOfIdentifier);
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfLoggedIn);
                _result.loggedIn = _tmp_9 != 0;
                _result.realnameTime = _cursor.getLong(_cursorIndexOfRealnameTime);
                _result.currentKsn = _cursor.getString(_cursorIndexOfCurrentKsn);
            } else {
                // Null covers both an unknown id and a null argument.
                _result = null;
            }
            return _result;
        } finally {
            // Returns the borrowed query to the pool after the cursor is closed, even if an
            // earlier lookup threw.
            _cursor.close();
            _statement.release();
        }
    }
}
