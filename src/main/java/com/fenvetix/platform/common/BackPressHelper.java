package com.fenvetix.platform.common;

import android.app.Activity;
import android.content.Intent;

/**
 * Back on the login and lock screens does not return into the app behind them: it sends the user
 * to the home screen instead.
 */
public class BackPressHelper {

    public static void handle(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        activity.startActivity(intent);
    }
}
