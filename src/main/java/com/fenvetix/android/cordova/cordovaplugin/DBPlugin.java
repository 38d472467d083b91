/*
 * Runs SQL sent from the web side against a new DefaultDatabase for each call. Argument 0 is the
 * SQL text and argument 1 is an array of bind values, each converted to a string. "select" replies
 * with the rows as JSON text, "exec" runs the statement and replies "true", and any other action
 * returns false.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import android.database.Cursor;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import app.db.DefaultDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *    Cordova默认只可调取插件里面定义的
 *    方法
 *    所以可调用方法为 -> select， exec
 */
public class DBPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("select".equals(action)) {
            String sql = args.getString(0);
            JSONArray sqlArrayJSONArray=(JSONArray) args.get(1);
            String []queryArgs = new String[sqlArrayJSONArray.length()];
            for(int i = 0;i <sqlArrayJSONArray.length();i++)
            {
                // getString turns non-string values into their text, so a bind value of 5 is
                // passed as "5".
                queryArgs[i] = sqlArrayJSONArray.getString(i);
            }
            StringBuilder resultSB = new StringBuilder();
            DefaultDatabase db = new DefaultDatabase();
            Cursor cur = db.db.rawQuery(sql,queryArgs);
            // The row count decides where commas go: with 3 rows, a comma follows rows 1 and 2 but
            // not row 3.
            int count = cur.getCount();
            // With no rows the builder stays empty, so the reply is an empty string rather than
            // "[]".
            if (count > 0) {

                resultSB.append("[");
                int cols_len = cur.getColumnCount();
                int cur_count = 0;
                //用的getString 全当String取
                while (cur.moveToNext()) {
                    cur_count++;
                    resultSB.append("{");
                    for (int i = 0; i < cols_len; i++) {
                        String cols_name = cur.getColumnName(i);
                        // Every column is read as text, so an integer 7 becomes "7" in the JSON,
                        // and SQL NULL becomes a JSON null.
                        String cols_value = cur.getString(i);
                        if (i > 0) {
                            resultSB.append(",");
                        }
                        // JSONObject.quote adds the surrounding quotes and escapes quotes and
                        // control characters inside names and values.
                        resultSB.append(JSONObject.quote(cols_name));
                        resultSB.append(":");
                        resultSB.append(cols_value == null ? "null" : JSONObject.quote(cols_value));
                    }
                    resultSB.append("}");
                    if (cur_count < count) {
                        resultSB.append(",");
                    }
                }
                resultSB.append("]");

            }
            cur.close();
            callbackContext.success(resultSB.toString());
            return true;
        } else if ("exec".equals(action)) {

            String sql = args.getString(0);

            JSONArray sqlArrayJSONArray = (JSONArray)args.get(1);
            String []sqlArgs = new String[sqlArrayJSONArray.length()];
            for(int i = 0;i <sqlArrayJSONArray.length();i++)
            {
                sqlArgs[i] = sqlArrayJSONArray.getString(i);
            }
            DefaultDatabase db = new DefaultDatabase();
            db.db.execSQL(sql,sqlArgs);
            // Success is reported as the string "true", not as a JSON boolean.
            callbackContext.success(Boolean.toString(true));

            return true;
        }

        return false;
    }
}
