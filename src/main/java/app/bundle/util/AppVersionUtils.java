package app.bundle.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version name, "" when it can't be read.
 */
public class AppVersionUtils {
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
