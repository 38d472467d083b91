package com.fenvetix.lkllivess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import com.fenvetix.android.activity.LKLLivessActivity;
import com.fenvetix.liveness.R;

import app.analytics.Analytics;
import app.liveness.listeners.LivenessStateListener;
import f.k.m.liveness.ui.BaseLivenessFragment;
import f.k.m.liveness.ui.FaceOverlapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The liveness screen, opened as the web page and Weex module open it, asks for the first motion of the given sequence and starts detecting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LivenessScreenTest {
    @Test
    public void asksForTheFirstMotionAndStartsDetecting() {
        Application app = RuntimeEnvironment.getApplication();
        Analytics.context = app; // as the application's start sets it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, LKLLivessActivity.class)
                .putExtra("com.sensetime.liveness.motionSequence", "BLINK MOUTH NOD YAW")
                .putExtra("actionArray", "[3,1]");

        LKLLivessActivity screen = Robolectric.buildActivity(LKLLivessActivity.class, intent).setup().get();

        assertEquals(app.getString(R.string.liveness_linote_mouth), ((TextView) screen.findViewById(R.id.linkface_noteText)).getText().toString());
        BaseLivenessFragment fragment = screen.fragmentSwitcher.getCurrentFragment();
        assertTrue(fragment instanceof FaceOverlapFragment);
        assertEquals(3, fragment.stepType);
        assertTrue(fragment.previewEnabled);
        assertSame(screen, ((LivenessStateListener) fragment.detectorManager.listener).activity);
    }
}
