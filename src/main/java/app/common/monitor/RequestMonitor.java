package app.common.monitor;

import android.util.Log;

/**
 * Records how each backend request went: url, guid, start and end time, HTTP code and tag.
 */
public class RequestMonitor {
    public static final RequestMonitor instance = new RequestMonitor();

    public static RequestMonitor getInstance() {
        return instance;
    }

    public void record(String url, String guid, String startTime, String endTime, String code, String tag) {
        Log.i("RequestMonitor", url + " guid=" + guid + " start=" + startTime + " end=" + endTime
                + " code=" + code + " tag=" + tag);
    }
}
