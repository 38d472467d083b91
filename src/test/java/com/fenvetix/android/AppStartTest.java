package com.fenvetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The app starts from its manifest: its Application runs, the launcher shows the agreement page,
 * and agreeing (with no server reachable) goes on to the splash screen and from there to the guide,
 * the main screen or the login the main screen's gate opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsAndGoesFromTheAgreementToTheFirstScreens() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof com.fenvetix.android.app.LKLApplication);

        Activity entrance = StartApp.launch();
        assertEquals("com.fenvetix.android.activity.EntranceActivity", entrance.getClass().getName());
        Button submit = findSubmit(entrance);
        submit.performClick();
        StartApp.settle();

        Intent splash = shadowOf(entrance).getNextStartedActivity();
        assertEquals("com.fenvetix.android.activity.SplashActivity", splash.getComponent().getClassName());
        Activity reached = StartApp.follow(StartApp.start(splash), 3);
        String name = reached.getClass().getSimpleName();
        assertTrue(name, Arrays.asList("GuideActivity", "MainActivity", "LoginActivity").contains(name));
    }

    private static Button findSubmit(Activity activity) {
        String text = activity.getString(R.string.entrance_submit);
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return (Button) found.get(0);
    }
}
