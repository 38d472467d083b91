package com.fenvetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.fenvetix.android.activity.main.HomeLifeMineTabsTest;
import com.fenvetix.android.activity.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import app.common.PrivacyDialog;
import app.common.PrivacyDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The app starts from its manifest: its Application runs, the launcher shows the agreement page,
 * and agreeing (with no server reachable) goes on to the splash screen and from there to the guide,
 * the main screen or the login the main screen's gate opens. A logged-in user whose agreement the
 * server finds unsigned sees it on the main screen; declining it shows the notice, closed by its
 * button.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsAndGoesFromTheAgreementToTheFirstScreens() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof com.fenvetix.android.app.LKLApplication);

        Activity entrance = StartApp.launch();
        assertEquals("com.fenvetix.android.activity.EntranceActivity", entrance.getClass().getName());
        Button submit = findSubmit(entrance);
        StartApp.tap(submit); // the process's first touch
        StartApp.settle();

        Intent splash = shadowOf(entrance).getNextStartedActivity();
        assertEquals("com.fenvetix.android.activity.SplashActivity", splash.getComponent().getClassName());
        Activity reached = StartApp.follow(StartApp.start(splash), 3);
        String name = reached.getClass().getSimpleName();
        assertTrue(name, Arrays.asList("GuideActivity", "MainActivity", "LoginActivity").contains(name));
    }

    @Test
    public void aLoggedInUsersStartShowsTheAgreementAndDecliningItShowsTheNotice() throws Exception {
        HomeLifeMineTabsTest.openLoggedIn();
        Activity entrance = StartApp.launch(); // the app opened again
        HttpServer server = StartApp.serve((path, body) -> "{\"_ReturnCode\":\"\",\"_ReturnData\":"
                + (path.endsWith("/queryAgrtByUserId.do") ? "{\"sign\":\"0\"}" : "{}")
                + (path.endsWith("/queryAgrtInfo.do") ? ",\"agrtContent\":\"<p>隐私政策</p>\"" : "") + "}");
        MainActivity main;
        try {
            main = (MainActivity) StartApp.follow(entrance, 3);
        } finally {
            server.stop(0);
        }
        PrivacyDialog agreement = (PrivacyDialog) main.getSupportFragmentManager().findFragmentByTag("privacy");
        StartApp.tap(((AlertDialog) agreement.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE)); // 不同意
        StartApp.settle();
        PrivacyDialogFragment notice = (PrivacyDialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PrivacyDialogFragment).findFirst().get();
        assertEquals("确定", ((Button) notice.cancelButton).getText().toString());
        StartApp.tap(notice.cancelButton);
        StartApp.settle();
        assertFalse(main.getSupportFragmentManager().getFragments().contains(notice));
    }

    private static Button findSubmit(Activity activity) {
        String text = activity.getString(R.string.entrance_submit);
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return (Button) found.get(0);
    }
}
