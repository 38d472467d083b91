/*
 * Holds date, times and expire values read from a JSON object; a null object, or any missing key,
 * leaves that field at zero.
 */
package app.agreement;

import org.json.JSONObject;

public class ExpiryRecord {
    public long date;
    public int times;
    public long expire;

    public ExpiryRecord(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        date = jsonObject.optLong("date");
        times = jsonObject.optInt("times");
        expire = jsonObject.optLong("expire");
    }

    public long getExpire() {
        return expire;
    }
}
