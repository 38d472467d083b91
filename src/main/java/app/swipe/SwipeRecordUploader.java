package app.swipe;

import com.fenvetix.android.net.MTSResponse;

import app.http.HttpClient;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.net.MtsRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sends the stored swipe records (see SwipeRecordStore) to the backend. A record leaves the store
 * once the backend accepts it; one that cannot be read is dropped.
 */
public class SwipeRecordUploader {

    public static volatile SwipeRecordUploader instance;

    public boolean started;
    public final List<String> records = new ArrayList<>();

    public static SwipeRecordUploader getInstance() {
        if (instance == null) {
            synchronized (SwipeRecordUploader.class) {
                if (instance == null) {
                    instance = new SwipeRecordUploader();
                }
            }
        }
        return instance;
    }

    public void upload() {
        for (final String record : new ArrayList<>(records)) {
            try {
                JSONObject json = new JSONObject(record);
                Map<String, String> params = new HashMap<>();
                JSONObject values = json.optJSONObject("params");
                if (values != null) {
                    for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        params.put(key, values.optString(key));
                    }
                }
                HttpClient.request(json.getString("path")).setParams(new RequestParams(params)).setCallback(new MtsRequestCallback() {
                    @Override
                    public void onResponseHook(MTSResponse response, HttpResponse request) {
                        sent(record);
                    }
                }).execute();
            } catch (JSONException e) {
                sent(record);
            }
        }
    }

    public final synchronized void sent(String record) {
        records.remove(record);
        SwipeRecordStore.getInstance().remove(record);
    }
}
