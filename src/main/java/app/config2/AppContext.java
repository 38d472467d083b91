/*
 * Process-wide holder for the Application and Context, created lazily through double-checked
 * locking on a volatile field, that can also read the distribution channel from the installed APK.
 */
package app.config2;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import app.apk.ApkManifest;
import com.fenvetix.library.util.ToastUtil;
import app.util2.StringUtils2;

import java.io.File;

public class AppContext {
    public static volatile AppContext instance;

    public static AppContext getInstance() {
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null)
                    instance = new AppContext();
            }
        }
        return instance;
    }

    /**
     * Parses the manifest of the installed APK at its sourceDir and returns its channel. A
     * Throwable while reading the application info (including a null context), a missing path, no
     * manifest or an empty channel all fall back to "100".
     */
    public String getChannel() {
        String sourceDir = null;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            if (info != null) sourceDir = info.sourceDir;
        } catch (Throwable err) {
            sourceDir = null;
        }
        // Parse the apk manifest.
        ApkManifest manifest = TextUtils.isEmpty(sourceDir) ? null :
                ToastUtil.parseManifest(new File(sourceDir));

        String channel = manifest == null ? null : manifest.channel;
        if (StringUtils2.isEmpty(channel)) channel = "100";
        return channel;
    }

    public Application application;
    public Context context;
}
