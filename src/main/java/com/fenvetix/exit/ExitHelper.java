package com.fenvetix.exit;

import android.os.Process;

/**
 * Last step of leaving the app: ApplicationEx.finishAllActivities calls it once every activity is
 * finished and the session is reset, and it ends the process.
 */
public class ExitHelper {

    public static void onAppExit() {
        Process.killProcess(Process.myPid());
    }
}
