/*
 * Forwards custom and login events to the Crashlytics Answers singleton through a lazily created,
 * double-checked singleton; each method drops the event when the enabled flag is false or the
 * event is null.
 */
package app.analytics2;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;

public class EventLogger {
    public static volatile EventLogger instance;
    public boolean enabled = true;

    public static EventLogger getInstance() {
        if (instance == null) {
            synchronized (EventLogger.class) {
                if (instance == null) {
                    instance = new EventLogger();
                }
            }
        }

        return instance;
    }

    public void logCustom2(CustomEvent event) {
        if (enabled && event != null) {
            Answers.getInstance().logCustom(event);
        }
    }

    public void logLogin2(LoginEvent event) {
        if (enabled && event != null) {
            Answers.getInstance().logLogin(event);
        }
    }

}
