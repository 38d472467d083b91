package app.database2;

import android.database.Cursor;

import app.user.UserInfo;
import b.t.b_2;
import b.t.c_2;
import b.t.h_2;
import b.t.j_2;
import b.t.l_2;
import b.v.a.f_2;

/**
 * Stores UserInfo rows in the `User` table, which has 35 columns. The insert, the update and the
 * three lookups each list those columns in the same fixed order. A column added or renamed has to
 * change in all five places, or the bind positions and the read indexes will no longer match.
 */
public final class UserDaoImpl implements StorageHandle {
    public final h_2 db;

    /**
     * Writes a whole UserInfo row. Its bind positions 1 to 35 follow the column list in its SQL
     * string.
     */
    public final c_2<UserInfo> insertAdapter;

    /**
     * Rewrites every column of the row whose coreUserId matches the value's own coreUserId. It
     * needs 36 bound values: 35 for SET and one for WHERE.
     */
    public final b_2<UserInfo> updateAdapter;

    /**
     * Takes no arguments and always clears the whole table, including any row marked as logged in.
     */
    public final l_2 deleteAllStatement;

    public UserDaoImpl(h_2 database) {
        this.db = database;
        this.insertAdapter = new c_2<UserInfo>(database) {
            // Bind positions are 1-based and follow the column order in c() below. Position n here
            // must stay the nth column there: coreUserId is 1 and currentKSN is 35. Swapping two
            // lines would silently store one field under the other column.
            @Override
            public void a(f_2 statement, UserInfo value) {
                // Every reference-typed field gets its own null branch. The two-argument call is
                // never reached with a null value, and the position is filled on both paths.
                if (value.coreUserId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.coreUserId);
                }
                if (value.mobile == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.mobile);
                }
                if (value.workKey == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.workKey);
                }
                if (value.macKey == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.macKey);
                }
                if (value.pinKey == null) {
                    statement.a(5);
                } else {
                    statement.a(5, value.pinKey);
                }
                if (value.terminalId == null) {
                    statement.a(6);
                } else {
                    statement.a(6, value.terminalId);
                }
                if (value.swiperId == null) {
                    statement.a(7);
                } else {
                    statement.a(7, value.swiperId);
                }
                if (value.lineNo == null) {
                    statement.a(8);
                } else {
                    statement.a(8, value.lineNo);
                }
                if (value.userId == null) {
                    statement.a(9);
                } else {
                    statement.a(9, value.userId);
                }
                if (value.customerType == null) {
                    statement.a(10);
                } else {
                    statement.a(10, value.customerType);
                }
                if (value.customerName == null) {
                    statement.a(11);
                } else {
                    statement.a(11, value.customerName);
                }
                if (value.customerLevel == null) {
                    statement.a(12);
                } else {
                    statement.a(12, value.customerLevel);
                }
                if (value.riskLevel == null) {
                    statement.a(13);
                } else {
                    statement.a(13, value.riskLevel);
                }
                // Booleans are stored as 1 or 0 in an integer column. The readers turn any nonzero
                // value back into true, so a stored 2 would also read as true.
                final long _tmp;
                _tmp = value.authFlag ? 1 : 0;
                statement.a(14, _tmp);
                if (value.accountNo == null) {
                    statement.a(15);
                } else {
                    statement.a(15, value.accountNo);
                }
                if (value.authState == null) {
                    statement.a(16);
                } else {
                    statement.a(16, value.authState);
                }
                final long _tmp_1;
                _tmp_1 = value.walletFlag ? 1 : 0;
                statement.a(17, _tmp_1);
                final long _tmp_2;
                _tmp_2 = value.deviceFlag ? 1 : 0;
                statement.a(18, _tmp_2);
                final long _tmp_3;
                _tmp_3 = value.noPwdFlag ? 1 : 0;
                statement.a(19, _tmp_3);
                // Bound without a null check because smallAmountLimit is passed directly as a
                // value. The readers take it back with getDouble.
                statement.a(20, value.smallAmountLimit);
                final long _tmp_4;
                _tmp_4 = value.questionFlag ? 1 : 0;
                statement.a(21, _tmp_4);
                if (value.questionId == null) {
                    statement.a(22);
                } else {
                    statement.a(22, value.questionId);
                }
                if (value.questionContent == null) {
                    statement.a(23);
                } else {
                    statement.a(23, value.questionContent);
                }
                if (value.questionType == null) {
                    statement.a(24);
                } else {
                    statement.a(24, value.questionType);
                }
                final long _tmp_5;
                _tmp_5 = value.trsPasswordFlag ? 1 : 0;
                statement.a(25, _tmp_5);
                if (value.accessToken == null) {
                    statement.a(26);
                } else {
                    statement.a(26, value.accessToken);
                }
                if (value.refreshToken == null) {
                    statement.a(27);
                } else {
                    statement.a(27, value.refreshToken);
                }
                if (value.gesturePwd == null) {
                    statement.a(28);
                } else {
                    statement.a(28, value.gesturePwd);
                }
                final long _tmp_6;
                _tmp_6 = value.openGesturePwd ? 1 : 0;
                statement.a(29, _tmp_6);
                final long _tmp_7;
                _tmp_7 = value.openTouchPwd ? 1 : 0;
                statement.a(30, _tmp_7);
                final long _tmp_8;
                _tmp_8 = value.openTouchPay ? 1 : 0;
                statement.a(31, _tmp_8);
                if (value.identifier == null) {
                    statement.a(32);
                } else {
                    statement.a(32, value.identifier);
                }
                final long _tmp_9;
                _tmp_9 = value.loggedIn ? 1 : 0;
                statement.a(33, _tmp_9);
                // Written through getRealnameTime(), but the readers assign the realnameTime field
                // directly with getLong. A getter that did more than return the field would make
                // the stored value differ from the field.
                statement.a(34, value.getRealnameTime());
                if (value.currentKsn == null) {
                    statement.a(35);
                } else {
                    statement.a(35, value.currentKsn);
                }
            }

            // INSERT OR REPLACE means that a new row colliding with an existing row on a unique or
            // primary key replaces it instead of failing. Inserting the same user twice therefore
            // leaves one row. Column names here differ from the field names: authFlag goes to
            // isAuthFlag, authState to userAuthState, walletFlag to isActiveWallet, deviceFlag to
            // isDeviceFlag, noPwdFlag to isNoPayPwd, loggedIn to isUserLogin, and currentKsn to
            // currentKSN.
            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `User` (`coreUserId`,`mobile`,`workKey`,`macKey`,`pinKey`,`terminalId`,`swiperId`,`lineNo`,`userId`,`customerType`,`customerName`,`customerLevel`,`riskLevel`,`isAuthFlag`,`accountNo`,`userAuthState`,`isActiveWallet`,`isDeviceFlag`,`isNoPayPwd`,`smallAmountLimit`,`questionFlag`,`questionId`,`questionContent`,`questionType`,`trsPasswordFlag`,`accessToken`,`refreshToken`,`gesturePwd`,`openGesturePwd`,`openTouchPwd`,`openTouchPay`,`identifier`,`isUserLogin`,`realnameTime`,`currentKSN`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.updateAdapter = new b_2<UserInfo>(database) {
            @Override
            public void a(f_2 statement, UserInfo value) {
                // Positions 1 to 35 repeat the insert binding exactly. Position 36 binds
                // coreUserId again for the WHERE clause. Because SET and WHERE get the same value,
                // this update cannot change a row's coreUserId. A value with a null coreUserId
                // matches no row, since `= NULL` is never true in SQL.
                if (value.coreUserId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.coreUserId);
                }
                if (value.mobile == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.mobile);
                }
                if (value.workKey == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.workKey);
                }
                if (value.macKey == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.macKey);
                }
                if (value.pinKey == null) {
                    statement.a(5);
                } else {
                    statement.a(5, value.pinKey);
                }
                if (value.terminalId == null) {
                    statement.a(6);
                } else {
                    statement.a(6, value.terminalId);
                }
                if (value.swiperId == null) {
                    statement.a(7);
                } else {
                    statement.a(7, value.swiperId);
                }
                if (value.lineNo == null) {
                    statement.a(8);
                } else {
                    statement.a(8, value.lineNo);
                }
                if (value.userId == null) {
                    statement.a(9);
                } else {
                    statement.a(9, value.userId);
                }
                if (value.customerType == null) {
                    statement.a(10);
                } else {
                    statement.a(10, value.customerType);
                }
                if (value.customerName == null) {
                    statement.a(11);
                } else {
                    statement.a(11, value.customerName);
                }
                if (value.customerLevel == null) {
                    statement.a(12);
                } else {
                    statement.a(12, value.customerLevel);
                }
                if (value.riskLevel == null) {
                    statement.a(13);
                } else {
                    statement.a(13, value.riskLevel);
                }
                final long _tmp;
                _tmp = value.authFlag ? 1 : 0;
                statement.a(14, _tmp);
                if (value.accountNo == null) {
                    statement.a(15);
                } else {
                    statement.a(15, value.accountNo);
                }
                if (value.authState == null) {
                    statement.a(16);
                } else {
                    statement.a(16, value.authState);
                }
                final long _tmp_1;
                _tmp_1 = value.walletFlag ? 1 : 0;
                statement.a(17, _tmp_1);
                final long _tmp_2;
                _tmp_2 = value.deviceFlag ? 1 : 0;
                statement.a(18, _tmp_2);
                final long _tmp_3;
                _tmp_3 = value.noPwdFlag ? 1 : 0;
                statement.a(19, _tmp_3);
                statement.a(20, value.smallAmountLimit);
                final long _tmp_4;
                _tmp_4 = value.questionFlag ? 1 : 0;
                statement.a(21, _tmp_4);
                if (value.questionId == null) {
                    statement.a(22);
                } else {
                    statement.a(22, value.questionId);
                }
                if (value.questionContent == null) {
                    statement.a(23);
                } else {
                    statement.a(23, value.questionContent);
                }
                if (value.questionType == null) {
                    statement.a(24);
                } else {
                    statement.a(24, value.questionType);
                }
                final long _tmp_5;
                _tmp_5 = value.trsPasswordFlag ? 1 : 0;
                statement.a(25, _tmp_5);
                if (value.accessToken == null) {
                    statement.a(26);
                } else {
                    statement.a(26, value.accessToken);
                }
                if (value.refreshToken == null) {
                    statement.a(27);
                } else {
                    statement.a(27, value.refreshToken);
                }
                if (value.gesturePwd == null) {
                    statement.a(28);
                } else {
                    statement.a(28, value.gesturePwd);
                }
                final long _tmp_6;
                _tmp_6 = value.openGesturePwd ? 1 : 0;
                statement.a(29, _tmp_6);
                final long _tmp_7;
                _tmp_7 = value.openTouchPwd ? 1 : 0;
                statement.a(30, _tmp_7);
                final long _tmp_8;
                _tmp_8 = value.openTouchPay ? 1 : 0;
                statement.a(31, _tmp_8);
                if (value.identifier == null) {
                    statement.a(32);
                } else {
                    statement.a(32, value.identifier);
                }
                final long _tmp_9;
                _tmp_9 = value.loggedIn ? 1 : 0;
                statement.a(33, _tmp_9);
                statement.a(34, value.getRealnameTime());
                if (value.currentKsn == null) {
                    statement.a(35);
                } else {
                    statement.a(35, value.currentKsn);
                }
                // key for the WHERE clause
                if (value.coreUserId == null) {
                    statement.a(36);
                } else {
                    statement.a(36, value.coreUserId);
                }
            }

            @Override
            public String c() {
                // UPDATE OR ABORT stops this statement on a constraint conflict and undoes its
                // changes, instead of replacing another row. The column order must match the
                // binding above, with the WHERE placeholder last, at position 36.
                return "UPDATE OR ABORT `User` SET `coreUserId` = ?,`mobile` = ?,`workKey` = ?,`macKey` = ?,`pinKey` = ?,`terminalId` = ?,`swiperId` = ?,`lineNo` = ?,`userId` = ?,`customerType` = ?,`customerName` = ?,`customerLevel` = ?,`riskLevel` = ?,`isAuthFlag` = ?,`accountNo` = ?,`userAuthState` = ?,`isActiveWallet` = ?,`isDeviceFlag` = ?,`isNoPayPwd` = ?,`smallAmountLimit` = ?,`questionFlag` = ?,`questionId` = ?,`questionContent` = ?,`questionType` = ?,`trsPasswordFlag` = ?,`accessToken` = ?,`refreshToken` = ?,`gesturePwd` = ?,`openGesturePwd` = ?,`openTouchPwd` = ?,`openTouchPay` = ?,`identifier` = ?,`isUserLogin` = ?,`realnameTime` = ?,`currentKSN` = ? WHERE `coreUserId` = ?";
            }
        };
        // This statement has no WHERE clause and no placeholders, so nothing is bound before it
        // runs.
        this.deleteAllStatement = new l_2(database) {
            @Override
            public String c() {
                final String _query = "DELETE FROM User";
                return _query;
            }
        };
    }

    /**
     * Returns the first row whose isUserLogin column is 1, or null when no such row exists. The
     * writers store loggedIn as 1 or 0, so only rows written with loggedIn true match.
     */
    @Override
    public UserInfo getLoggedInUser() {
        // LIMIT 1 with no ORDER BY means that if several rows are marked as logged in, SQL does
        // not define which one comes back. The query has no placeholders, so the statement is
        // created with 0 arguments.
        final String _sql = "SELECT * FROM User WHERE isUserLogin LIKE 1 LIMIT 1";
        final j_2 _statement = j_2.a(_sql, 0);
        db.b();
        final Cursor _cursor = b.t.o.b_2.a(db, _statement, false);
        try {
            // Columns are located by their table names, not the Java field names. For example,
            // authFlag is read from "isAuthFlag" and loggedIn from "isUserLogin". These strings
            // must track the names in the insert and update SQL.
            final int _cursorIndexOfCoreUserId = a.a.a.a.h.j_2.a(_cursor, "coreUserId");
            final int _cursorIndexOfMobile = a.a.a.a.h.j_2.a(_cursor, "mobile");
            final int _cursorIndexOfWorkKey = a.a.a.a.h.j_2.a(_cursor, "workKey");
            final int _cursorIndexOfMacKey = a.a.a.a.h.j_2.a(_cursor, "macKey");
            final int _cursorIndexOfPinKey = a.a.a.a.h.j_2.a(_cursor, "pinKey");
            final int _cursorIndexOfTerminalId = a.a.a.a.h.j_2.a(_cursor, "terminalId");
            final int _cursorIndexOfSwiperId = a.a.a.a.h.j_2.a(_cursor, "swiperId");
            final int _cursorIndexOfLineNo = a.a.a.a.h.j_2.a(_cursor, "lineNo");
            final int _cursorIndexOfUserId = a.a.a.a.h.j_2.a(_cursor, "userId");
            final int _cursorIndexOfCustomerType = a.a.a.a.h.j_2.a(_cursor, "customerType");
            final int _cursorIndexOfCustomerName = a.a.a.a.h.j_2.a(_cursor, "customerName");
            final int _cursorIndexOfCustomerLevel = a.a.a.a.h.j_2.a(_cursor, "customerLevel");
            final int _cursorIndexOfRiskLevel = a.a.a.a.h.j_2.a(_cursor, "riskLevel");
            final int _cursorIndexOfAuthFlag = a.a.a.a.h.j_2.a(_cursor, "isAuthFlag");
            final int _cursorIndexOfAccountNo = a.a.a.a.h.j_2.a(_cursor, "accountNo");
            final int _cursorIndexOfAuthState = a.a.a.a.h.j_2.a(_cursor, "userAuthState");
            final int _cursorIndexOfWalletFlag = a.a.a.a.h.j_2.a(_cursor, "isActiveWallet");
            final int _cursorIndexOfDeviceFlag = a.a.a.a.h.j_2.a(_cursor, "isDeviceFlag");
            final int _cursorIndexOfNoPwdFlag = a.a.a.a.h.j_2.a(_cursor, "isNoPayPwd");
            final int _cursorIndexOfSmallAmountLimit = a.a.a.a.h.j_2.a(_cursor, "smallAmountLimit");
            final int _cursorIndexOfQuestionFlag = a.a.a.a.h.j_2.a(_cursor, "questionFlag");
            final int _cursorIndexOfQuestionId = a.a.a.a.h.j_2.a(_cursor, "questionId");
            final int _cursorIndexOfQuestionContent = a.a.a.a.h.j_2.a(_cursor, "questionContent");
            final int _cursorIndexOfQuestionType = a.a.a.a.h.j_2.a(_cursor, "questionType");
            final int _cursorIndexOfTrsPasswordFlag = a.a.a.a.h.j_2.a(_cursor, "trsPasswordFlag");
            final int _cursorIndexOfAccessToken = a.a.a.a.h.j_2.a(_cursor, "accessToken");
            final int _cursorIndexOfRefreshToken = a.a.a.a.h.j_2.a(_cursor, "refreshToken");
            final int _cursorIndexOfGesturePwd = a.a.a.a.h.j_2.a(_cursor, "gesturePwd");
            final int _cursorIndexOfOpenGesturePwd = a.a.a.a.h.j_2.a(_cursor, "openGesturePwd");
            final int _cursorIndexOfOpenTouchPwd = a.a.a.a.h.j_2.a(_cursor, "openTouchPwd");
            final int _cursorIndexOfOpenTouchPay = a.a.a.a.h.j_2.a(_cursor, "openTouchPay");
            final int _cursorIndexOfIdentifier = a.a.a.a.h.j_2.a(_cursor, "identifier");
            final int _cursorIndexOfLoggedIn = a.a.a.a.h.j_2.a(_cursor, "isUserLogin");
            final int _cursorIndexOfRealnameTime = a.a.a.a.h.j_2.a(_cursor, "realnameTime");
            final int _cursorIndexOfCurrentKsn = a.a.a.a.h.j_2.a(_cursor, "currentKSN");
            final UserInfo _result;
            // Only the first row is mapped. An empty result leaves _result null rather than
            // throwing.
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
                // Reverses the 1/0 encoding used by the writers: a stored 0 gives false and any
                // other integer gives true.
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
                // Read back as a double to match the value bound at position 20 on write.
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
                // Read with getLong directly into the field. The writers go through
                // getRealnameTime(), so this is the one column that is not written and read the
                // same way.
                _result.realnameTime = _cursor.getLong(_cursorIndexOfRealnameTime);
                _result.currentKsn = _cursor.getString(_cursorIndexOfCurrentKsn);
            } else {
                // Callers must handle null as "no matching user". No empty UserInfo is created for
                // a missing row.
                _result = null;
            }
            return _result;
        } finally {
            // Runs whether the mapping returns or throws. The cursor is closed here, after _result
            // has been fully built, so no field is read from a closed cursor.
            _cursor.close();
            _statement.d();
        }
    }

    /**
     * Returns the first row whose mobile column matches the argument, or null when none does. The
     * statement is created for exactly 1 argument, which fills the :mobile placeholder.
     */
    @Override
    public UserInfo findByMobile(final String mobile) {
        final String _sql = "SELECT * FROM User WHERE mobile LIKE :mobile  LIMIT 1 ";
        final j_2 _statement = j_2.a(_sql, 1);
        // A null argument takes its own branch, so the two-argument call is only ever made with a
        // non-null string.
        if (mobile == null) {
            _statement.a(1);
        } else {
            _statement.a(1, mobile);
        }
        db.b();
        final Cursor _cursor = b.t.o.b_2.a(db, _statement, false);
        try {
            final int _cursorIndexOfCoreUserId = a.a.a.a.h.j_2.a(_cursor, "coreUserId");
            final int _cursorIndexOfMobile = a.a.a.a.h.j_2.a(_cursor, "mobile");
            final int _cursorIndexOfWorkKey = a.a.a.a.h.j_2.a(_cursor, "workKey");
            final int _cursorIndexOfMacKey = a.a.a.a.h.j_2.a(_cursor, "macKey");
            final int _cursorIndexOfPinKey = a.a.a.a.h.j_2.a(_cursor, "pinKey");
            final int _cursorIndexOfTerminalId = a.a.a.a.h.j_2.a(_cursor, "terminalId");
            final int _cursorIndexOfSwiperId = a.a.a.a.h.j_2.a(_cursor, "swiperId");
            final int _cursorIndexOfLineNo = a.a.a.a.h.j_2.a(_cursor, "lineNo");
            final int _cursorIndexOfUserId = a.a.a.a.h.j_2.a(_cursor, "userId");
            final int _cursorIndexOfCustomerType = a.a.a.a.h.j_2.a(_cursor, "customerType");
            final int _cursorIndexOfCustomerName = a.a.a.a.h.j_2.a(_cursor, "customerName");
            final int _cursorIndexOfCustomerLevel = a.a.a.a.h.j_2.a(_cursor, "customerLevel");
            final int _cursorIndexOfRiskLevel = a.a.a.a.h.j_2.a(_cursor, "riskLevel");
            final int _cursorIndexOfAuthFlag = a.a.a.a.h.j_2.a(_cursor, "isAuthFlag");
            final int _cursorIndexOfAccountNo = a.a.a.a.h.j_2.a(_cursor, "accountNo");
            final int _cursorIndexOfAuthState = a.a.a.a.h.j_2.a(_cursor, "userAuthState");
            final int _cursorIndexOfWalletFlag = a.a.a.a.h.j_2.a(_cursor, "isActiveWallet");
            final int _cursorIndexOfDeviceFlag = a.a.a.a.h.j_2.a(_cursor, "isDeviceFlag");
            final int _cursorIndexOfNoPwdFlag = a.a.a.a.h.j_2.a(_cursor, "isNoPayPwd");
            final int _cursorIndexOfSmallAmountLimit = a.a.a.a.h.j_2.a(_cursor, "smallAmountLimit");
            final int _cursorIndexOfQuestionFlag = a.a.a.a.h.j_2.a(_cursor, "questionFlag");
            final int _cursorIndexOfQuestionId = a.a.a.a.h.j_2.a(_cursor, "questionId");
            final int _cursorIndexOfQuestionContent = a.a.a.a.h.j_2.a(_cursor, "questionContent");
            final int _cursorIndexOfQuestionType = a.a.a.a.h.j_2.a(_cursor, "questionType");
            final int _cursorIndexOfTrsPasswordFlag = a.a.a.a.h.j_2.a(_cursor, "trsPasswordFlag");
            final int _cursorIndexOfAccessToken = a.a.a.a.h.j_2.a(_cursor, "accessToken");
            final int _cursorIndexOfRefreshToken = a.a.a.a.h.j_2.a(_cursor, "refreshToken");
            final int _cursorIndexOfGesturePwd = a.a.a.a.h.j_2.a(_cursor, "gesturePwd");
            final int _cursorIndexOfOpenGesturePwd = a.a.a.a.h.j_2.a(_cursor, "openGesturePwd");
            final int _cursorIndexOfOpenTouchPwd = a.a.a.a.h.j_2.a(_cursor, "openTouchPwd");
            final int _cursorIndexOfOpenTouchPay = a.a.a.a.h.j_2.a(_cursor, "openTouchPay");
            final int _cursorIndexOfIdentifier = a.a.a.a.h.j_2.a(_cursor, "identifier");
            final int _cursorIndexOfLoggedIn = a.a.a.a.h.j_2.a(_cursor, "isUserLogin");
            final int _cursorIndexOfRealnameTime = a.a.a.a.h.j_2.a(_cursor, "realnameTime");
            final int _cursorIndexOfCurrentKsn = a.a.a.a.h.j_2.a(_cursor, "currentKSN");
            final UserInfo _result;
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
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.d();
        }
    }

    /**
     * Same mapping as findByMobile, but it filters on coreUserId, the column the update also uses
     * in its WHERE clause. Returns null when no row matches.
     */
    @Override
    public UserInfo findByCoreUserId(final String coreUserId) {
        // The query has a single placeholder, so the statement is created with 1 argument and the
        // value is bound at position 1.
        final String _sql = "SELECT * FROM User WHERE coreUserId LIKE :coreUserId  LIMIT 1 ";
        final j_2 _statement = j_2.a(_sql, 1);
        if (coreUserId == null) {
            _statement.a(1);
        } else {
            _statement.a(1, coreUserId);
        }
        db.b();
        final Cursor _cursor = b.t.o.b_2.a(db, _statement, false);
        try {
            final int _cursorIndexOfCoreUserId = a.a.a.a.h.j_2.a(_cursor, "coreUserId");
            final int _cursorIndexOfMobile = a.a.a.a.h.j_2.a(_cursor, "mobile");
            final int _cursorIndexOfWorkKey = a.a.a.a.h.j_2.a(_cursor, "workKey");
            final int _cursorIndexOfMacKey = a.a.a.a.h.j_2.a(_cursor, "macKey");
            final int _cursorIndexOfPinKey = a.a.a.a.h.j_2.a(_cursor, "pinKey");
            final int _cursorIndexOfTerminalId = a.a.a.a.h.j_2.a(_cursor, "terminalId");
            final int _cursorIndexOfSwiperId = a.a.a.a.h.j_2.a(_cursor, "swiperId");
            final int _cursorIndexOfLineNo = a.a.a.a.h.j_2.a(_cursor, "lineNo");
            final int _cursorIndexOfUserId = a.a.a.a.h.j_2.a(_cursor, "userId");
            final int _cursorIndexOfCustomerType = a.a.a.a.h.j_2.a(_cursor, "customerType");
            final int _cursorIndexOfCustomerName = a.a.a.a.h.j_2.a(_cursor, "customerName");
            final int _cursorIndexOfCustomerLevel = a.a.a.a.h.j_2.a(_cursor, "customerLevel");
            final int _cursorIndexOfRiskLevel = a.a.a.a.h.j_2.a(_cursor, "riskLevel");
            final int _cursorIndexOfAuthFlag = a.a.a.a.h.j_2.a(_cursor, "isAuthFlag");
            final int _cursorIndexOfAccountNo = a.a.a.a.h.j_2.a(_cursor, "accountNo");
            final int _cursorIndexOfAuthState = a.a.a.a.h.j_2.a(_cursor, "userAuthState");
            final int _cursorIndexOfWalletFlag = a.a.a.a.h.j_2.a(_cursor, "isActiveWallet");
            final int _cursorIndexOfDeviceFlag = a.a.a.a.h.j_2.a(_cursor, "isDeviceFlag");
            final int _cursorIndexOfNoPwdFlag = a.a.a.a.h.j_2.a(_cursor, "isNoPayPwd");
            final int _cursorIndexOfSmallAmountLimit = a.a.a.a.h.j_2.a(_cursor, "smallAmountLimit");
            final int _cursorIndexOfQuestionFlag = a.a.a.a.h.j_2.a(_cursor, "questionFlag");
            final int _cursorIndexOfQuestionId = a.a.a.a.h.j_2.a(_cursor, "questionId");
            final int _cursorIndexOfQuestionContent = a.a.a.a.h.j_2.a(_cursor, "questionContent");
            final int _cursorIndexOfQuestionType = a.a.a.a.h.j_2.a(_cursor, "questionType");
            final int _cursorIndexOfTrsPasswordFlag = a.a.a.a.h.j_2.a(_cursor, "trsPasswordFlag");
            final int _cursorIndexOfAccessToken = a.a.a.a.h.j_2.a(_cursor, "accessToken");
            final int _cursorIndexOfRefreshToken = a.a.a.a.h.j_2.a(_cursor, "refreshToken");
            final int _cursorIndexOfGesturePwd = a.a.a.a.h.j_2.a(_cursor, "gesturePwd");
            final int _cursorIndexOfOpenGesturePwd = a.a.a.a.h.j_2.a(_cursor, "openGesturePwd");
            final int _cursorIndexOfOpenTouchPwd = a.a.a.a.h.j_2.a(_cursor, "openTouchPwd");
            final int _cursorIndexOfOpenTouchPay = a.a.a.a.h.j_2.a(_cursor, "openTouchPay");
            final int _cursorIndexOfIdentifier = a.a.a.a.h.j_2.a(_cursor, "identifier");
            final int _cursorIndexOfLoggedIn = a.a.a.a.h.j_2.a(_cursor, "isUserLogin");
            final int _cursorIndexOfRealnameTime = a.a.a.a.h.j_2.a(_cursor, "realnameTime");
            final int _cursorIndexOfCurrentKsn = a.a.a.a.h.j_2.a(_cursor, "currentKSN");
            final UserInfo _result;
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
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.d();
        }
    }
}
