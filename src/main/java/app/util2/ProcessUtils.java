/*
 * Process helpers: one kills the calling process by its own pid, and the other reads the process
 * name declared for a service from the package manager.
 */
package app.util2;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public class ProcessUtils {

    public static void killCurrentProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static String getServiceProcessName(Context context, Class<? extends Service> clazz) {
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, clazz);
        try {
            ServiceInfo info = pm.getServiceInfo(componentName, 0);
            // Any failure, including a component the package manager does not know, yields null
            // instead of an exception.
            return info.processName;
        } catch (Throwable e) {
            return null;
        }
    }
}
