package app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import app.config2.AppManager;

import java.security.SecureRandom;

/**
 * The app's encrypted database. Its tables are created by the app.db classes that use it. The
 * key is made at random on first use and kept in the app's private preferences.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static DatabaseHelper instance;

    public final Context context;

    public DatabaseHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(AppManager.getInstance().getContext(), name, factory, version);
        context = AppManager.getInstance().getContext();
    }

    public void loadNativeLibs() {
        SQLiteDatabase.loadLibs(context);
    }

    public SQLiteDatabase openEncrypted() {
        return getWritableDatabase(key());
    }

    public final String key() {
        SharedPreferences preferences = context.getSharedPreferences("database", Context.MODE_PRIVATE);
        String key = preferences.getString("key", null);
        if (key == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            preferences.edit().putString("key", key).commit();
        }
        return key;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The shared helper of the app's database (the one AppManager.init makes), made on first use
     * with the given context's application.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, "lakaladb.db", null, 2);
        this.context = context;
    }
}
