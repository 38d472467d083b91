package app.bundle.upgrade2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.business.yuechaxun.YuEChaXunActivity;
import com.fenvetix.android.common.security.IntegrityActivity;
import com.fenvetix.platform.core.bundle.BundleService;
import com.fenvetix.shadows.NativeCrypto;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bundle.LauncherManager;
import app.bundle.upgrade.BundleUpgradeManager;
import app.bundle.upgrade.UpgradeSuccessEvent;
import app.common.PreferenceHelper;
import f.k.b.f.integrity.SecurityGuard;

/**
 * On start the server on this machine offers a newer main.upgrade naming a new business_launcher
 * (signed, as the server signs: the file's MD5 under the private half of the app's key); the app
 * downloads both, the results reach BundleResultService, and a tag only the new launcher config
 * holds opens its screen through LauncherManager. The sign check started beside the update passes the
 * signed file; once changed, it is reported and the next check fetches it again.
 */
@RunWith(RobolectricTestRunner.class)
public class BundleUpgradeJobTest {
    static final String MAIN = "{\"config\":{\"hometab\":{\"fileName\":\"hometab.config\"},"
            + "\"business_launcher\":{\"fileName\":\"business_launcher.config\",\"targetDirectory\":\"assets/config/v2\",\"verifySign\":true},"
            + "\"business_launcher_sign\":{\"fileName\":\"business_launcher.config.sign\",\"targetDirectory\":\"assets/config/v2\"}}}";
    volatile String base;
    final List<String> asked = new ArrayList<>();

    @Test
    public void aNewLauncherConfigIsDownloadedCheckedAndUsed() throws Exception {
        // The shipped launcher config with one more entry.
        JSONObject config = new JSONObject(new String(RuntimeEnvironment.getApplication().getAssets()
                .open("assets/config/business_launcher.config").readAllBytes(), StandardCharsets.UTF_8));
        config.getJSONObject("config").put("NewBalance", new JSONObject("{\"type\":\"Native\",\"action\":\"CheckBalance\"}"));
        String launcherText = config.toString();
        String signed = sign(launcherText);
        Activity entrance = StartApp.launch();
        HttpServer server = StartApp.serve((path, body) -> {
            asked.add(path);
            if (path.endsWith("commonUpgradeInfo.do")) {
                return "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"UpgradeInfoList\":{"
                        + "\"assets/config/main.upgrade\":\"" + base + "main\","
                        + "\"assets/config/v2/business_launcher.config\":\"" + base + "launcher\","
                        + "\"assets/config/v2/business_launcher.config.sign\":\"" + base + "sign\"}}}";
            }
            if (path.endsWith("queryConfigParameter.do")) { // the app mode: bundles are guarded
                return "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"ConfigValue\":{\"bundle\":\"1\"}}}";
            }
            return path.endsWith("/main") ? MAIN : path.endsWith("/launcher") ? launcherText : path.endsWith("/sign") ? signed : "{\"_ReturnCode\":\"999999\",\"_ReturnMsg\":\"not served here\"}";
        });
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        try {
            List<View> submit = new ArrayList<>();
            entrance.getWindow().getDecorView().findViewsWithText((ArrayList<View>) submit,
                    entrance.getString(R.string.entrance_submit), View.FIND_VIEWS_WITH_TEXT);
            StartApp.tap(submit.get(0));
            StartApp.settle();
            Activity splash = StartApp.follow(entrance, 1);
            Bundle2 launcher = null;
            for (int i = 0; i < 30 && (launcher == null || !launcher.isReady()); i++) {
                runStartedServices();
                StartApp.settle();
                launcher = UpgradeConfigStore.getInstance().getBundle("business_launcher");
            }
            assertTrue(asked.toString(), asked.contains("/files/sign"));
            assertEquals("assets/config/v2/business_launcher.config", launcher.getBundlePath());
            assertTrue(launcher.isReady());
            // The sign check started beside the update; its scan (due 100 s on) passes the signed file
            BundleUpgrader upgrader = BundleUpgrader.getInstance();
            assertNotNull(upgrader.scheduledTask);
            upgrader.run();
            assertTrue(upgrader.pendingBundles.toString(), upgrader.pendingBundles.isEmpty());

            assertTrue(LauncherManager.getInstance().launch(splash, "NewBalance"));
            Intent opened = shadowOf(splash).getNextStartedActivity();
            assertEquals(YuEChaXunActivity.class.getName(), opened.getComponent().getClassName());

            // and reports a changed one: the app's guarded bundle mode then shows the integrity screen
            Files.write(launcher.getFile().toPath(), " ".getBytes(), StandardOpenOption.APPEND);
            upgrader.run();
            StartApp.settle();
            runStartedServices();
            StartApp.settle();
            assertEquals("[business_launcher:assets/config/v2/business_launcher.config]",
                    EventBus.getDefault().getStickyEvent(BundleList.class).bundles.toString());
            opened = shadowOf(splash).getNextStartedActivity();
            assertEquals(IntegrityActivity.class.getName(), opened.getComponent().getClassName());
            // and the next update check fetches it again, kept aside until the tabs apply their updates
            EventBus.getDefault().removeStickyEvent(UpgradeSuccessEvent.class);
            BundleService.startUpdate(UpgradeConfigStore.getInstance().getListener());
            for (int i = 0; i < 30 && EventBus.getDefault().getStickyEvent(UpgradeSuccessEvent.class) == null; i++) {
                StartApp.settle();
                runStartedServices();
            }
            assertEquals("[business_launcher:assets/config/v2/business_launcher.config]",
                    BundleUpgradeManager.getInstance().getBundles().toString());
            assertEquals(launcherText, new String(Files.readAllBytes(launcher.getDownloadFile().toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
            Bundle2 main = UpgradeConfigStore.getInstance().getMainBundle();
            main.getFile().delete(); // the next test starts from the shipped configs
            main.content = null;
            BundleUpgrader.getInstance().executor.shutdownNow(); // its scan and the guard's mode end with this test
            BundleUpgrader.INSTANCE = null;
            SecurityGuard.instance = null;
            EventBus.getDefault().removeStickyEvent(BundleList.class);
            EventBus.getDefault().removeStickyEvent(UpgradeSuccessEvent.class); // else the next main screen rebuilds its tabs with it
            PreferenceHelper.instance = null; // it holds this run's stored app version: the next test starts as a first run
        }
    }

    /** The services the app started, each run as Android would run a declared one. */
    static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            assertNotNull(intent.toString(), app.getPackageManager().resolveService(intent, 0));
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    public static String sign(String text) throws Exception {
        String md5 = Md5Util.toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, NativeCrypto.pair("login").getPrivate());
        return Base64.encodeToString(cipher.doFinal(md5.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
