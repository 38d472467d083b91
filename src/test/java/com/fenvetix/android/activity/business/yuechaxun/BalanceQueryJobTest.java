package com.fenvetix.android.activity.business.yuechaxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.bll.common.BusinessLauncher;
import com.sun.net.httpserver.HttpServer;

import app.config2.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The 'CheckBalance' business, launched by name, opens the balance form; the card number and name
 * the user submits go to the server (here on this machine), and its answer opens the result screen
 * with the balance the server sent.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceQueryJobTest {
    volatile String requested;

    @Test
    public void submittedCardReachesTheServerAndItsBalanceIsShown() throws Exception {
        HttpServer server = StartApp.serve((path, body) -> {
            requested = path + " " + body;
            return "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"Amount\":\"1234.56\","
                    + "\"BankName\":\"Test Bank\",\"BankCardNo\":\"6222****7890\",\"SignFlag\":\"1\"}}";
        });
        try {
            AppManager.getInstance().userSession.userInfo.loggedIn = true;

            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            BusinessLauncher.launch(home, "CheckBalance");
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertNotNull("nothing opened", opened);
            YuEChaXunActivity form = (YuEChaXunActivity) StartApp.start(opened);

            form.cardNoInput.setText("6222021234567890");
            form.nameInput.setText("Zhang San");
            form.findViewById(R.id.yuechaxun_query).performClick();
            Intent result = null;
            for (int i = 0; i < 500 && result == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                result = shadowOf(form).getNextStartedActivity();
            }
            assertNotNull("no result screen", result);
            assertTrue(requested, requested.startsWith("/pmobile/common/queryBalance.do "));
            assertTrue(requested, requested.contains("\"Pan\":\"6222021234567890\""));
            assertTrue(requested, requested.contains("\"CustomerName\":\"Zhang San\""));
            assertTrue(form.isFinishing());

            YuEChaXunResultActivity shown = (YuEChaXunResultActivity) StartApp.start(result);
            assertEquals("￥1234.56", shown.bankCardView.balanceText.getText().toString());
            assertEquals("6222****7890", shown.bankCardView.cardNumberText.getText().toString());
        } finally {
            server.stop(0);
        }
    }
}
