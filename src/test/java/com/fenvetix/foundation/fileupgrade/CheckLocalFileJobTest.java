package com.fenvetix.foundation.fileupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bundle.upgrade2.BundlePaths;
import app.bundle.upgrade2.UpgradeConfigStore;

import java.io.File;

/**
 * The manifest's CheckLocalFileReceiver, on its broadcast, starts CheckLocalFileService, which puts
 * a missing upgradable file back from the APK and then stops that start.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckLocalFileJobTest {
    @Test
    public void theBroadcastStartsTheCheckThatRestoresAMissingFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File hometab = new File(BundlePaths.getInstance().rootDir, "assets/config/hometab.config");
        hometab.delete();
        UpgradeConfigStore.getInstance().getMainBundle().content = null; // an earlier test may leave another main.upgrade read

        app.sendBroadcast(new Intent(app, CheckLocalFileReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CheckLocalFileService.class.getName(), started.getComponent().getClassName());

        CheckLocalFileService service = Robolectric.buildService(CheckLocalFileService.class, started).create().startCommand(0, 7).get();
        for (int i = 0; i < 50 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(100);
        }
        assertTrue(hometab.isFile());
        assertEquals(7, shadowOf(service).getStopSelfId());
    }
}
