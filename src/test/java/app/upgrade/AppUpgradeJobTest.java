package app.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.main.HomeLifeMineTabsTest;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.activity.setting.SettingsJobsTest;
import com.fenvetix.android.activity.setting.personalsetting.PersonalSettingActivity;
import com.fenvetix.android.common.upgrade.AppUpgradeService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Logged in (through the login screen), 我的's 个人设置 row opens the personal settings, whose
 * "check update" row asks the server (on this machine); a newer version offered there shows the
 * upgrade dialog, and once the storage permission is granted its APK is downloaded
 * through the manifest's AppUpgradeService.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeJobTest {
    volatile String base;

    @Test
    public void theUpgradeRowDownloadsTheNewerApk() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        HttpServer server = StartApp.serve((path, body) -> path.endsWith("/app-9.9.apk") ? "NEW APK"
                : "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"IsNeedUpdate\":\"1\",\"MustUp\":\"0\","
                + "\"UpdateURL\":\"" + base + "app-9.9.apk\",\"DescTitle\":\"发现新版本\",\"ClientDsc\":\"9.9\"}}");
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        try {
            Application app = RuntimeEnvironment.getApplication();
            ShadowEnvironment.setExternalStorageState(app.getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
            PersonalSettingActivity settings = (PersonalSettingActivity) SettingsJobsTest.fromMine(main, "个人设置");
            StartApp.tap(settings.findViewById(R.id.id_checkupdate));
            UpgradeManager manager = settings.photoHelper;
            for (int i = 0; i < 1000 && manager.upgradeDialog == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("发现新版本", manager.upgradeDialog.titleView.getText().toString());
            StartApp.tap(manager.upgradeDialog.rightButton);
            StartApp.settle();

            ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

            Intent started;
            do {
                started = shadowOf(app).getNextStartedService();
            } while (started != null && !AppUpgradeService.class.getName().equals(started.getComponent().getClassName()));
            assertEquals(AppUpgradeService.class.getName(), started.getComponent().getClassName());
            assertNotNull(app.getPackageManager().resolveService(started, 0));
            AppUpgradeService service = Robolectric.buildService(AppUpgradeService.class, started).create().startCommand(0, 1).get();
            File apk = new File(service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app-9.9.apk");
            for (int i = 0; i < 300 && service.state != AppUpgradeService.UpgradeState.success; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("NEW APK", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }
}
