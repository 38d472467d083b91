/*
 * Runs SQL from web code against the DbHelper database: "select" returns the rows that
 * DbHelper.query writes into a string builder, and "exec" runs a statement and returns "true".
 * Both take the SQL at argument 0 and a JSON array of bind values at argument 1; other actions
 * return false.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.platform.database.DbHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class DBPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean ok = false;
        if ("select".equals(action)) {
            String sql = args.getString(0);
            JSONArray ja = (JSONArray) args.get(1);
            String[] originalArgs = new String[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                // getString turns each bind value into text, so a number such as 5 binds as "5"; a
                // missing argument makes getString throw JSONException out of execute.
                originalArgs[i] = ja.getString(i);
            }
            StringBuilder builder = new StringBuilder();
            new DbHelper().query(sql, originalArgs, builder);
            callbackContext.success(builder.toString());
            ok = true;
        } else if ("exec".equals(action)) {
            ok = execSql(args, callbackContext);
        }
        return ok;
    }

    private static boolean execSql(JSONArray args, CallbackContext callbackContext) throws JSONException {
        String sql = args.getString(0);
        JSONArray ja = (JSONArray) args.get(1);
        String[] originalArgs = new String[ja.length()];
        for (int i = 0; i < ja.length(); i++) {
            originalArgs[i] = ja.getString(i);
        }
        // The statement runs on a new DbHelper's database with the bind values, and success is
        // reported only after execSQL returns, so a failing statement throws out of execute
        // instead.
        new DbHelper().database.execSQL(sql, originalArgs);
        callbackContext.success(Boolean.toString(true));
        return true;
    }
}
