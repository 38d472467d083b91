package app.swipe;

import android.content.Context;
import android.content.SharedPreferences;

import app.config2.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Swipe records not yet sent to the backend, kept in the app's preferences until sent. Each record
 * is a JSON object: {"path": request path, "params": {name: value}}.
 */
public class SwipeRecordStore {

    public static volatile SwipeRecordStore instance;

    public static SwipeRecordStore getInstance() {
        if (instance == null) {
            synchronized (SwipeRecordStore.class) {
                if (instance == null) {
                    instance = new SwipeRecordStore();
                }
            }
        }
        return instance;
    }

    public final SharedPreferences preferences() {
        return AppContext.getInstance().context.getSharedPreferences("swipe_records", Context.MODE_PRIVATE);
    }

    public synchronized List<String> loadRecords() {
        return new ArrayList<>(preferences().getStringSet("records", Collections.<String>emptySet()));
    }

    public synchronized void remove(String record) {
        Set<String> records = new HashSet<>(preferences().getStringSet("records", Collections.<String>emptySet()));
        records.remove(record);
        preferences().edit().putStringSet("records", records).apply();
    }
}
