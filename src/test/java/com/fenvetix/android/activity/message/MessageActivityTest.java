package com.fenvetix.android.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.main.HomeLifeMineTabsTest;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.activity.setting.more.FeedbackActivity;
import com.fenvetix.android.activity.setting.more.SelfServiceActivity;
import com.fenvetix.android.activity.setting.more.ServiceCenterActivity;
import com.sun.net.httpserver.HttpServer;

import app.bundle.LauncherManager;
import app.message.trading.MessageCenterFragment;
import app.message.trading.TradeMessageFragment01;

import com.fenvetix.koalaui.widget.recyclerview.LKLRecyclerView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The message centre, opened on its system tab from the main screen's message button (its popup's
 * first row) once logged in, asks the server (here on this machine) for the user's messages, shows
 * them in its tabs with red dots on the unread ones, and opening an unread message reports it read
 * and takes its dots away; its back closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    final List<String> requests = new CopyOnWriteArrayList<>();
    /** The server answers once the screen has had its first layout, as on a phone. */
    final CountDownLatch laidOut = new CountDownLatch(1);
    volatile boolean opening;

    @Test
    public void messagesAreShownAndOpeningOneReportsItRead() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        HttpServer server = StartApp.serve((path, body) -> {
            try {
                if (opening) {
                    laidOut.await();
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            requests.add(path + " " + body);
            String data = path.endsWith("welMsgQry.do")
                    ? "{\"MessageList\":[{\"MessageId\":\"m1\",\"Title\":\"Offer\",\"MessageType\":5,"
                    + "\"MessageCategory\":\"2\",\"State\":\"1\",\"MessageRemark\":\"New offer\"},"
                    + "{\"MessageId\":\"m2\",\"Title\":\"Notice\",\"MessageType\":5,\"MessageCategory\":\"1\",\"State\":\"0\"}]}"
                    : "{}";
            return "{\"_ReturnCode\":\"\",\"_ReturnData\":" + data + "}";
        });
        try {
            main.mTabHost.setCurrentTabByTag("我的"); // its toolbar shows the message button
            StartApp.settle();
            assertTrue(main.toolbar.toolbarMessageBtn.isShown());
            Drawable picture = main.toolbar.toolbarMessageBtn.getBackground(); // from the start
            assertTrue(String.valueOf(picture), picture != null && !(picture instanceof RippleDrawable));
            StartApp.tap(main.toolbar.toolbarMessageBtn);
            StartApp.settle(); // the popup is laid out
            TextView toList = main.toolbar.popupWindow.getContentView().findViewById(R.id.item1);
            assertEquals("消息中心", toList.getText().toString());
            StartApp.tap(toList);
            StartApp.settle(); // no MessageSwitch configured: the launcher's "message" tag
            Intent intent = shadowOf(main).getNextStartedActivity();
            while (intent.getComponent() == null) { // permission requests made before
                intent = shadowOf(main).getNextStartedActivity();
            }
            assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
            opening = true;
            MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            laidOut.countDown();
            StartApp.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

            MessageCenterFragment centre = activity.systemFragment;
            assertTrue(requests.toString(), sent("/pmobile/welMsgQry.do ") != null);
            LKLRecyclerView list = centre.systemFragment.recyclerView;
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals(2, list.getChildCount());
            View first = list.getChildAt(0);
            assertEquals("Offer", ((TextView) first.findViewById(R.id.item_name)).getText().toString());
            assertEquals(View.VISIBLE, first.findViewById(R.id.item_red_dot).getVisibility());
            assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.item_red_dot).getVisibility());
            assertEquals(1, centre.generalizeMessages.size());
            assertEquals(1, centre.informMessages.size());
            assertEquals(View.VISIBLE, centre.allRedDot.getVisibility());
            assertEquals(View.VISIBLE, centre.generalizeRedDot.getVisibility());
            assertEquals(View.VISIBLE, activity.systemRedDot.getVisibility());

            assertTrue(list.performItemClick(first.getX() + 1, first.getY() + 1));
            StartApp.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String hide = sent("/pmobile/common/hideMessage.do ");
            assertTrue(requests.toString(), hide != null && hide.contains("\"MessageList\":[{\"MessageId\":\"m1\"}]"));
            assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.item_red_dot).getVisibility());
            assertEquals(View.INVISIBLE, centre.allRedDot.getVisibility());
            assertEquals(View.INVISIBLE, centre.generalizeRedDot.getVisibility());
            assertEquals(View.INVISIBLE, activity.systemRedDot.getVisibility());

            StartApp.tap(activity.findViewById(R.id.message_title_lift_button)); // back
            assertTrue(activity.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    /**
     * 首页's header, which has no message button, shows no 服务中心 and no title left by 我的. On 我的,
     * 服务中心 beside the message button opens it, as does the popup's second row; its two rows open
     * 自助服务 and 意见反馈. Back on 我的 from the web tabs, which clear the button's picture, it has it.
     */
    @Test
    public void serviceCentreRowsOpenTheirScreens() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        main.mTabHost.setCurrentTabByTag("我的");
        StartApp.settle();
        main.mTabHost.setCurrentTabByTag("首页");
        StartApp.settle();
        assertTrue(main.toolbar.isShown());
        assertFalse(main.toolbar.findViewById(R.id.toolbarMessageBtn1).isShown());
        TextView title = main.toolbar.findViewById(R.id.mainToolbarTitle);
        assertFalse(title.isShown() && title.getText().toString().equals("我的"));
        for (String web : new String[] {"赚点钱", "借点钱"}) {
            main.mTabHost.setCurrentTabByTag("我的");
            StartApp.settle();
            main.mTabHost.setCurrentTabByTag(web);
            StartApp.settle();
            main.mTabHost.setCurrentTabByTag("我的");
            StartApp.settle();
            Drawable picture = main.toolbar.toolbarMessageBtn.getBackground();
            assertTrue(web + " " + picture, picture != null && !(picture instanceof RippleDrawable));
        }
        TextView beside = main.toolbar.findViewById(R.id.toolbarMessageBtn1);
        assertEquals("服务中心", beside.getText().toString());
        StartApp.tap(beside);
        HomeLifeMineTabsTest.opened(main, ServiceCenterActivity.class);
        StartApp.tap(main.toolbar.toolbarMessageBtn);
        StartApp.settle();
        TextView toCentre = main.toolbar.popupWindow.getContentView().findViewById(R.id.item2);
        assertEquals("服务中心", toCentre.getText().toString());
        StartApp.tap(toCentre);
        Activity centre = StartApp.start(shadowOf(main).getNextStartedActivity());
        assertEquals(ServiceCenterActivity.class, centre.getClass());
        assertRowOpens(centre, R.id.service, "自助服务", SelfServiceActivity.class);
        assertRowOpens(centre, R.id.feedback, "意见反馈", FeedbackActivity.class);
    }

    static final String NEXT_PAGE = "\"StartPage\":\"20\"";

    /**
     * Opened by the launcher's "message" tag from elsewhere, the centre shows its trading tab; its
     * first list, scrolled to its end, asks for the next page, whose records of the month already
     * shown join that month.
     */
    @Test
    public void tradingListsNextPageInTheSameMonthAddsItsRecords() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        HttpServer server = StartApp.serve((path, body) -> {
            requests.add(path + " " + body);
            boolean next = body.contains(NEXT_PAGE);
            StringBuilder records = new StringBuilder();
            for (int i = next ? 20 : 0; i < (next ? 21 : 20); i++) { // 21 records, 20 a page
                records.append(records.length() == 0 ? "" : ",").append("{\"TransType\":\"转账\",\"TransCode\":\"J")
                        .append(i).append("\",\"TransState\":\"00\",\"PaymentAmount\":\"100\",\"TransDate\":\"1425528000000\"}");
            }
            return "{\"_ReturnCode\":\"\",\"_ReturnData\":" + (path.endsWith("/queryTransInfoList.do")
                    ? "{\"PageResult\":[{\"TotalCount\":21}],\"TransInfoList\":[{\"TransMonth\":\"201503\",\"TransInfo\":[" + records + "]}]}"
                    : "{}") + "}";
        });
        try {
            assertTrue(LauncherManager.getInstance().launch(main, "message"));
            MessageActivity activity = (MessageActivity) StartApp.start(shadowOf(main).getNextStartedActivity());
            StartApp.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TradeMessageFragment01 first = (TradeMessageFragment01) activity.tradingFragment.getChildFragmentManager().getFragments().get(0);
            assertEquals(21, first.adapter.getCount()); // the month's header and its 20 records
            for (int i = 0; i < 100 && requests.stream().noneMatch(r -> r.contains(NEXT_PAGE)); i++) { // scrolled to its end
                first.listView.scrollListBy(first.listView.getHeight() / 2);
                StartApp.settle();
            }
            assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.contains(NEXT_PAGE)));
            StartApp.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(22, first.adapter.getCount());
            assertEquals("J20", first.adapter.getRecordAt(0, 20).getTransCode());
        } finally {
            server.stop(0);
        }
    }

    private static void assertRowOpens(Activity centre, int row, String words, Class<? extends Activity> screen) {
        ViewGroup view = centre.findViewById(row);
        assertEquals(words, ((TextView) view.getChildAt(1)).getText().toString());
        StartApp.tap(view);
        assertEquals(screen.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    private String sent(String prefix) {
        return requests.stream().filter(r -> r.startsWith(prefix)).findFirst().orElse(null);
    }
}
