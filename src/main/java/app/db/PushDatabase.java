/*
 * Records push messages in one table and tracks, per push id, whether each was sent and received,
 * plus any error text. Messages are inserted with both flags set to n. The mark methods flip a
 * flag to y and saveError stores the text, each matching rows by push id. getAll returns every row
 * as a JSON object.
 */
package app.db;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StringUtils2;

public class PushDatabase extends BaseDatabase {

    public static PushDatabase instance;

    public PushDatabase() {
        super();
        db.execSQL("create table if not exists t_push(_id integer primary key autoincrement," +
                "pushId text,isSend text,isReceive text,errorMsg text,title text,alert text)");
    }

    /**
     * Synchronized, so concurrent first calls build only one instance.
     */
    public static synchronized PushDatabase getInstance() {
        if (instance == null) {
            instance = new PushDatabase();
        }
        return instance;
    }

    /**
     * Messages without an id are skipped. pushId has no unique constraint, so a repeated id is
     * skipped by the "not exists" check.
     */
    public synchronized void insert(JSONObject push) {
        // optString gives an empty string when id is missing, and the emptiness check below then
        // rejects it.
        String pushId = push.optString("id");
        String title = push.optString("title", "");
        String alert = push.optString("alert", "");
        if (StringUtils2.isEmpty(pushId)) return;
        db.execSQL("" +
                        "insert into t_push(pushId,isSend,isReceive,title,alert)" +
                        " select ?,?,?,?,? where not exists (select 1 from t_push where pushId=?)",
                new String[]{pushId, "n", "n", title, alert, pushId});
    }

    /**
     * An unknown push id matches no row, so the update changes nothing.
     */
    public synchronized void markSent(String pushId) {
        db.execSQL("update t_push set isSend='y' where pushId=?", new String[]{pushId});
    }

    public synchronized void markReceived(String pushId) {
        db.execSQL("update t_push set isReceive='y' where pushId=?", new String[]{pushId});
    }

    public synchronized void saveError(String errorMsg, String pushId) {
        db.execSQL("update t_push set errorMsg=? where pushId=?", new String[]{errorMsg, pushId});
    }

    public synchronized JSONArray getAll() {
        JSONArray array = new JSONArray();
        // Columns are read by position, so they must stay in the order of the create statement:
        // _id, pushId, isSend, isReceive, errorMsg, title, alert. putOpt skips null values, so a
        // row with no error leaves errorMsg out.
        Cursor cursor = db.rawQuery("select * from t_push", new String[]{});

        while (cursor.moveToNext()) {
            JSONObject o = new JSONObject();
            try {
                o.putOpt("_id", cursor.getInt(0));
                o.putOpt("pushId", cursor.getString(1));
                o.putOpt("isSend", cursor.getString(2));
                o.putOpt("isReceive", cursor.getString(3));
                o.putOpt("errorMsg", cursor.getString(4));
                o.putOpt("title", cursor.getString(5));
                o.putOpt("alert", cursor.getString(6));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(o);
        }
        cursor.close();
        return array;
    }
}
