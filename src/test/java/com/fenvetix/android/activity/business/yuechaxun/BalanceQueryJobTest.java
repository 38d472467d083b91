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
import app.core.AppConfig;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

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
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requested = exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = ("{\"_ReturnCode\":\"\",\"_ReturnData\":{\"Amount\":\"1234.56\","
                    + "\"BankName\":\"Test Bank\",\"BankCardNo\":\"6222****7890\",\"SignFlag\":\"1\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            AppConfig.preferences.edit().putString("url",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/pmobile/").commit();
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
