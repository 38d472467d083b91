package com.fenvetix.android.view.desktopad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bundle.upgrade2.BundlePaths;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The floating ad service of the manifest: started with an ad image whose gif is cached, it shows
 * the ad in its own window; the close button stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopADServiceTest {
    @Test
    public void aCachedGifShowsTheAdUntilClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File gif = new File(BundlePaths.getInstance().rootDir, "DesktopGif.gif");
        gif.getParentFile().mkdirs();
        Files.copy(Paths.get("src/main/res/drawable/flash_task_center.gif"), gif.toPath());
        Intent intent = new Intent(app, DesktopADService.class).putExtra("ImgUrl", "http://127.0.0.1:9/ad.gif");
        assertNotNull(app.getPackageManager().resolveService(intent, 0));

        DesktopADService service = Robolectric.buildService(DesktopADService.class, intent).create().startCommand(0, 1).get();
        assertNotNull(service.adLayout.getParent());
        assertEquals(View.VISIBLE, service.adLayout.getVisibility());

        shadowOf(Looper.getMainLooper()).idle(); // the window's layout pass
        StartApp.tap(service.adLayout.findViewById(R.id.closeButton));
        assertEquals(DesktopADService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aRestartWithoutIntentKeepsTheAdHidden() {
        // A sticky service that the system restarts gets its start command with a null intent.
        DesktopADService service = Robolectric.buildService(DesktopADService.class).create().get();
        service.onStartCommand(null, 0, 1);
        assertNotNull(service.adLayout.getParent());
        assertEquals(View.GONE, service.adLayout.getVisibility());
    }

    @Test
    public void theAdWindowIsOneAndroid8Allows() {
        // From Android 8 on, apps may not add toast-type windows.
        DesktopADService service = Robolectric.buildService(DesktopADService.class).create().get();
        service.onStartCommand(null, 0, 1);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) service.adLayout.getLayoutParams()).type);
    }
}
