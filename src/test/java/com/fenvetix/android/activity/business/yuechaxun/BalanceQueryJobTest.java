package com.fenvetix.android.activity.business.yuechaxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.main.HomeLifeMineTabsTest;
import com.fenvetix.android.activity.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logged in, the home grid's 余额查询 row ('CheckBalance') opens the balance form; the card number
 * and name the user submits go to the server (here on this machine), and its answer opens the
 * result screen with the balance the server sent.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceQueryJobTest {
    volatile String requested;

    @Test
    public void submittedCardReachesTheServerAndItsBalanceIsShown() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        HttpServer server = StartApp.serve((path, body) -> {
            if (path.endsWith("/queryBalance.do")) { // the main screen's own requests aside
                requested = path + " " + body;
            }
            return "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"Amount\":\"1234.56\","
                    + "\"BankName\":\"Test Bank\",\"BankCardNo\":\"6222****7890\",\"SignFlag\":\"1\"}}";
        });
        try {
            RecyclerView grid = main.findViewById(R.id.zhangGuiRecyclerView);
            StartApp.tap(HomeLifeMineTabsTest.row(grid, "余额查询"));
            YuEChaXunActivity form = (YuEChaXunActivity) StartApp.start(HomeLifeMineTabsTest.opened(main, YuEChaXunActivity.class));

            form.cardNoInput.setText("6222021234567890");
            form.nameInput.setText("Zhang San");
            StartApp.tap(form.findViewById(R.id.yuechaxun_query));
            Intent result = null; // passing over other starts (permission requests), which are app-wide
            for (int i = 0; i < 500 && (result == null || result.getComponent() == null
                    || !result.getComponent().getClassName().equals(YuEChaXunResultActivity.class.getName())); i++) {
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
