package com.fenvetix.android.activity.setting.accountsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.main.HomeLifeMineTabsTest;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.activity.setting.SettingsJobsTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

/**
 * The safety check (我的 → 设置 → 账户安全 → 安全检查, once logged in) asks the server (here on
 * this machine) for the account's score on opening and again when the score is tapped, and shows
 * what the reply says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp") // the Mine list shows all its rows
public class SafeCheckActivityTest {
    volatile String answer;
    volatile String requested;

    @Test
    public void scoreReplyIsShownAndTheScoreTapChecksAgain() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        HttpServer server = StartApp.serve((path, body) -> {
            if (path.endsWith("/securityCheck.do")) {
                requested = path + " " + body;
            }
            return answer;
        });
        try {
            answer = "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"Score\":50,\"HeadFlag\":\"0\"}}";
            Activity settings = SettingsJobsTest.fromMine(main, "设置");
            StartApp.tap(settings.findViewById(R.id.id_accountsafe));
            Activity accountSafe = StartApp.start(Shadows.shadowOf(settings).getNextStartedActivity());
            accountSafe.findViewById(R.id.id_safecheck).performClick(); // the first commit hides the row (GONE); its click opens the check
            SafeCheckActivity activity = (SafeCheckActivity) StartApp.start(Shadows.shadowOf(accountSafe).getNextStartedActivity());
            awaitReply(activity);
            assertTrue(requested, requested.startsWith("/pmobile/setting/securityCheck.do "));
            assertTrue(requested, requested.contains("\"GestureFlag\":\"0\""));
            assertEquals(50, activity.scoreProgressBar.progress);
            assertEquals("账户安全防护较弱,请尽快提升安全等级", activity.checkStateText.getText().toString());
            assertFalse(activity.headsetSet);

            answer = "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"Score\":100,\"HeadFlag\":\"1\"}}";
            activity.safeInfo = null;
            StartApp.tap(activity.findViewById(R.id.text_fen));
            awaitReply(activity);
            assertEquals(View.VISIBLE, activity.fullScoreImage.getVisibility());
            assertEquals(View.INVISIBLE, activity.scoreProgressBar.getVisibility());
            assertTrue(activity.headsetSet);
        } finally {
            server.stop(0);
        }
    }

    private void awaitReply(SafeCheckActivity activity) throws InterruptedException {
        for (int i = 0; i < 500 && activity.safeInfo == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply", activity.safeInfo != null);
    }
}
