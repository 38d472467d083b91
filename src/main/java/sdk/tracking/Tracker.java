/*
 * Singleton reporting hook that collectAndReport drives by calling start, then setCallback when a
 * callback is given, then flush.
 */
package sdk.tracking;

import android.content.Context;

import sdk.api.ErrorCallback;

public class Tracker {
    public void start(Context context) {

    }

    public void flush() {

    }

    public void setCallback(ErrorCallback callback) {

    }

    public static class TrackerHolder {
        public static final Tracker INSTANCE = new Tracker();
    }
}
