package app.perf;

import android.os.SystemClock;

/**
 * Records when the app's monitoring started, so start-up time can be measured from it.
 */
public class PerformanceMonitor {
    public static volatile PerformanceMonitor instance;
    public long startTime;

    public static PerformanceMonitor getInstance() {
        if (instance == null) {
            synchronized (PerformanceMonitor.class) {
                if (instance == null)
                    instance = new PerformanceMonitor();
            }
        }
        return instance;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }
}
