/*
 * Keeps, for each user and transaction type, the last transaction id marked as read, in a table of
 * the shared database. save replaces any earlier row for that pair, and getTransId reads it back.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

public class TradeReadStateDatabase extends BaseDatabase {

    public static volatile TradeReadStateDatabase instance;

    public TradeReadStateDatabase() {
        super();
        db.execSQL("create table if not exists trade_message_readstate" +
                "(user_id text,trans_id text ,transType text)");
    }

    public static TradeReadStateDatabase getInstance() {

        if (instance == null) {
            synchronized (TradeReadStateDatabase.class) {
                if (instance == null) {
                    instance = new TradeReadStateDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing for an empty user id. Otherwise the delete-then-insert keeps at most one row
     * per user and type, since the table itself has no key.
     */
    public void save(String uid, String transId, String transType) {
        if (TextUtils.isEmpty(uid)) return;
        if (!TextUtils.isEmpty(uid))
            db.delete("trade_message_readstate", "user_id = ? and transType= ?",
                    new String[]{uid, transType});
        ContentValues values = new ContentValues();
        values.put("user_id", uid);
        values.put("trans_id", transId);
        values.put("transType", transType);
        db.insert("trade_message_readstate", null, values);
    }

    /**
     * Returns an empty string when no row matches; if several rows match, the last one read wins.
     */
    public String getTransId(String uid, String transType) {

        String transId = new String();

        Cursor cursor = db
                .query("trade_message_readstate", null, "user_id=? and transType=?",
                        new String[]{uid, transType}, null, null,
                        null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int colIndex = cursor.getColumnIndex("trans_id");
                transId = cursor.getString(colIndex);
            }
            cursor.close();
        }
        return transId;
    }
}
