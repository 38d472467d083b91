package com.fenvetix.android.common.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The anti-hijack service of the manifest: started while another app's screen is on top, it covers
 * it with the warning (its text and OK button) until OK; started while the app itself is on top,
 * it stops.
 */
@RunWith(RobolectricTestRunner.class)
public class HijackWindowTest {

    HijackWindow start(String topPackage) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(topPackage, topPackage + ".Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Intent intent = new Intent(app, HijackWindow.class);
        assertNotNull(app.getPackageManager().resolveService(intent, 0));
        return Robolectric.buildService(HijackWindow.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void anotherAppOnTopIsCoveredUntilOk() {
        HijackWindow service = start("com.example.other");
        assertNotNull(service.overlayView.getParent());
        ArrayList<View> warning = new ArrayList<>();
        service.overlayView.findViewsWithText(warning, service.getString(R.string.hijack_warning), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, warning.size());
        Button ok = service.overlayView.findViewById(R.id.ok);
        assertEquals("确定", ok.getText().toString());
        StartApp.tap(ok);
        assertNull(service.overlayView.getParent());
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theAppOnTopStopsTheService() {
        HijackWindow service = start(RuntimeEnvironment.getApplication().getPackageName());
        assertNull(service.overlayView.getParent());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
