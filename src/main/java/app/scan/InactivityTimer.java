package app.scan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the scan screen after five minutes without a decode. Paused while the screen is in
 * the background.
 */
public final class InactivityTimer {
    public static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;
    private boolean paused;

    public InactivityTimer(final Activity activity) {
        finisher = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    /** Restarts the countdown. */
    public synchronized void onActivity() {
        handler.removeCallbacks(finisher);
        if (!paused) {
            handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
        }
    }

    public synchronized void pause() {
        paused = true;
        handler.removeCallbacks(finisher);
    }

    public synchronized void resume() {
        paused = false;
        onActivity();
    }

    public synchronized void shutdown() {
        pause();
    }
}
