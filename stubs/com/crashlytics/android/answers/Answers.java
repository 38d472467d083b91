// Stand-in for the Answers analytics SDK: no analytics server here, events go to the device log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }

    public void logLogin(LoginEvent event) {
        Log.i("Answers", event.toString());
    }

    public void logSignUp(SignUpEvent event) {
        Log.i("Answers", event.toString());
    }
}
