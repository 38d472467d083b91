package com.ralrolor.safelottery.kind;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.main.HomeLifeMineTabsTest;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.activity.main.MainTabsTest;
import com.fenvetix.android.external.PaymentForLotteryActivity;
import com.ralrolor.safelottery.LotteryServer;
import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.activity.BetRecordActivity;
import com.ralrolor.safelottery.activity.BuyLotteryActivity;
import com.ralrolor.safelottery.activity.LotteryResultHallActivity;
import com.ralrolor.safelottery.activity.LotteryResultHistoryActivity;
import com.ralrolor.safelottery.activity.MainTabActivity;
import com.ralrolor.safelottery.activity.NoticeDataActivity;
import com.ralrolor.safelottery.activity.WebViewActivity;
import com.ralrolor.safelottery.jingcai.JCOrderListActivity;
import com.ralrolor.safelottery.jingcai.JZActivity;
import com.ralrolor.safelottery.jingcai.JZBetActivity;
import com.ralrolor.safelottery.jingcai.JZGJActivity;
import com.ralrolor.safelottery.jingcai.JZGYJActivity;
import com.ralrolor.safelottery.view.RefreshableScrollView;
import com.ralrolor.safelottery.util.GetString;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the lottery's launch by the wallet, against a lottery server on this machine: the lottery
 * logs in with the session of the wallet's login, the buy hall lists its lotteries (K3 and JingCai
 * among them), two SSQ bets and a K3 bet are paid in the wallet's lottery payment and show in the
 * bet records, a football 2串1,3串1 bet is paid; both notices show; a pull from a hall row refreshes
 * the hall; the results hall's row opens its history; a wrong wallet session is refused. Rows, plays and buttons are tapped as a finger does: shown and sized.
 */
@Config(qualifiers = "w360dp-h1400dp") // the home grid shows all its rows
@RunWith(RobolectricTestRunner.class)
public class LotteryBuyJobTest {

    @Test
    public void logsInPaysSsqAndK3BetsAndSeesThemInTheRecords() throws Exception {
        LotteryServer server = new LotteryServer("S42");
        try {
            BuyLotteryActivity hall = openHall();
            assertEquals("LT-U1", GetString.currentUser.accessToken);
            RefreshableScrollView rows = hall.findViewById(R.id.buy_lottery_listview);
            String[] names = new String[rows.contentLayout.getChildCount()];
            for (int i = 0; i < names.length; i++) {
                TextView name = rows.contentLayout.getChildAt(i).findViewById(R.id.item_icon_txt);
                assertTrue(name.isShown() && name.getHeight() > 0);
                names[i] = name.getText().toString();
            }
            assertArrayEquals(new String[] {"双色球", "快3", "竞彩足球"}, names);

            tap(rows.contentLayout.getChildAt(0).findViewById(R.id.item_linear));
            SSQActivity ssq = (SSQActivity) StartApp.start(shadowOf(hall).getNextStartedActivity());
            View random = shown(ssq, "机选"); // the bottom button that picks random balls
            assertTrue(random.isShown() && random.getWidth() > 0);
            for (int k = 0; k < 5; k++) {
                StartApp.tap(((CheckBox) ssq.rowViews.get(0).getChildAt(k)));
            }
            StartApp.tap(((CheckBox) ssq.rowViews.get(1).getChildAt(0)));
            ssq.bottom_submit(null);
            assertEquals("请至少选择一注", toastText());
            assertEquals(null, shadowOf(ssq).getNextStartedActivity());

            StartApp.tap(((CheckBox) ssq.rowViews.get(0).getChildAt(5)));
            StartApp.tap(((CheckBox) ssq.rowViews.get(1).getChildAt(1)));
            ssq.bottom_submit(null);
            Intent payIntent = shadowOf(ssq).getNextStartedActivity();
            PaymentForLotteryActivity pay = (PaymentForLotteryActivity) StartApp.start(payIntent);
            assertEquals("支付金额：￥4", ((TextView) pay.findViewById(com.fenvetix.android.R.id.payment_lottery_amount)).getText().toString());
            tap(pay.findViewById(com.fenvetix.android.R.id.payment_lottery_pay));
            await(pay::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
            assertEquals(1, server.bets.size());
            assertArrayEquals(new String[] {"001", "2024001", "S1", "4", "01,02,03,04,05,06|01,02", "普通投注", "2"}, server.bets.get(0));
            shadowOf(ssq).receiveResult(payIntent, Activity.RESULT_OK, null);
            assertEquals(0, ssq.betCount());

            // A 快3 bet on the sum 10, from the hall's second row.
            tap(rows.contentLayout.getChildAt(1).findViewById(R.id.item_linear));
            K3Activity k3 = (K3Activity) StartApp.start(shadowOf(hall).getNextStartedActivity());
            StartApp.tap(((CheckBox) k3.rowViews.get(0).getChildAt(7)));
            k3.bottom_submit(null);
            pay = (PaymentForLotteryActivity) StartApp.start(shadowOf(k3).getNextStartedActivity());
            tap(pay.findViewById(com.fenvetix.android.R.id.payment_lottery_pay));
            await(pay::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
            assertArrayEquals(new String[] {"010", "2024002", "S2", "2", "10", "普通投注", "1"}, server.bets.get(1));

            // The bet records, opened as the lottery's user home opens them.
            Bundle all = new Bundle();
            all.putString("lid", "000");
            BetRecordActivity records = (BetRecordActivity) StartApp.start(new Intent(hall, BetRecordActivity.class).putExtra("bundle", all));
            ListView list = records.findViewById(R.id.bet_record_listview);
            await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
            View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
            assertEquals("双色球", ((TextView) row.findViewById(R.id.bet_record_lottery_name)).getText().toString());
            assertEquals("￥4", ((TextView) row.findViewById(R.id.bet_record_lottery_money)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void noticesFromTheHallOpenTheirPage() throws Exception {
        LotteryServer server = new LotteryServer("S42");
        try {
            BuyLotteryActivity hall = openHall();
            tap(hall.findViewById(R.id.marquee_txt));
            NoticeDataActivity notices = (NoticeDataActivity) StartApp.start(shadowOf(hall).getNextStartedActivity());
            LinearLayout items = notices.findViewById(R.id.notice_item_layout);
            await(() -> items.getChildCount() == 3); // two notices, a dashed line between them
            assertEquals("  一、公告N1", ((TextView) items.getChildAt(0).findViewById(R.id.notice_item_title)).getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(items.getChildAt(0).getWidth() > 0 && items.getChildAt(0).getHeight() > 0);
            assertTrue(items.getChildAt(1).isShown() && items.getChildAt(1).getHeight() > 0);
            tap(items.getChildAt(2));
            Intent page = shadowOf(notices).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://127.0.0.1/notice/N2", page.getStringExtra("url"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPullStartingOnAHallRowRefreshesTheHall() throws Exception {
        LotteryServer server = new LotteryServer("S42");
        try {
            BuyLotteryActivity hall = openHall();
            View row = ((RefreshableScrollView) hall.findViewById(R.id.buy_lottery_listview)).contentLayout.getChildAt(0);
            int[] at = new int[2];
            row.getLocationInWindow(at);
            float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
            // a finger goes down on the row, drags 200 px down and lifts, through the window
            View root = hall.getWindow().getDecorView();
            long now = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int dy = 20; dy <= 200; dy += 60) {
                root.dispatchTouchEvent(MotionEvent.obtain(now, now + dy, MotionEvent.ACTION_MOVE, x, y + dy, 0));
            }
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, y + 200, 0));
            await(() -> server.requests.stream().filter(code -> code == 1500).count() == 2);
            assertEquals(null, shadowOf(hall).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aJingCaiMatchBetIsPaid() throws Exception {
        LotteryServer server = new LotteryServer("S42");
        try {
            BuyLotteryActivity hall = openHall();
            RefreshableScrollView rows = hall.findViewById(R.id.buy_lottery_listview);
            tap(rows.contentLayout.getChildAt(2).findViewById(R.id.item_linear));
            JZActivity football = (JZActivity) StartApp.start(shadowOf(hall).getNextStartedActivity());
            TextView matchCount = football.findViewById(R.id.bd_choice_changci_count);
            await(() -> "3场".equals(matchCount.getText().toString()));
            // the other plays show and open their screens; on 猜冠亚军 the multiple is set in its dialog
            int[] plays = {R.id.bd_choice_quanchang, R.id.bd_choice_jinqiu, R.id.bd_choice_champion_img, R.id.bd_choice_second_img};
            Class<?>[] screens = {JZBetActivity.class, JZBetActivity.class, JZGJActivity.class, JZGYJActivity.class};
            Intent next = null;
            for (int i = 0; i < plays.length; i++) {
                tap(football.findViewById(plays[i]));
                next = shadowOf(football).getNextStartedActivity();
                assertEquals(screens[i].getName(), next.getComponent().getClassName());
            }
            JZGYJActivity second = (JZGYJActivity) StartApp.start(next);
            tap(second.findViewById(R.id.jz_guanyajun_bt_btn));
            Dialog multiple = ShadowDialog.getLatestDialog();
            tap(multiple.findViewById(R.id.btn_sure));
            assertFalse(multiple.isShowing());

            tap(football.findViewById(R.id.bd_choice_rangqiu));
            JZBetActivity matches = (JZBetActivity) StartApp.start(shadowOf(football).getNextStartedActivity());
            ListView list = matches.findViewById(R.id.section_list_view);
            await(() -> list.getAdapter().getCount() == 3
                    && ((com.ralrolor.safelottery.bean.JCBDBean) list.getAdapter().getItem(0)).matchNumber != null);
            JCOrderListActivity order = order(matches, 3);
            View twoOne = shown(order, "2串1"), threeOne = shown(order, "3串1");
            tap(shown(order, "确认投注"));
            assertEquals("请选择过关方式", toastText()); // no level checked
            assertEquals(null, shadowOf(order).getNextStartedActivity());
            tap(twoOne);
            tap(threeOne);
            assertEquals("共4注 8元 奖金4.50~6.75元", ((TextView) shown(order, "共")).getText().toString());
            pay(order);
            assertEquals(1, server.bets.size());
            assertArrayEquals(new String[] {"200", "20240101", "S1", "8", "20240101001:3:/20240101002:3:/20240101003:3:", "2串1,3串1", "4"}, server.bets.get(0));
            assertTrue(order.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
            // back on the match list nothing is ticked, and two matches picked again make a 2串1 of 1 bet
            shadowOf(matches).receiveResult(order.getIntent(), Activity.RESULT_OK, null);
            assertEquals("已选0场", ((TextView) shown(matches, "已选")).getText().toString());
            for (int i = 0; i < 3; i++) {
                assertFalse(((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.item_sps)).isChecked());
            }
            order = order(matches, 2);
            tap(shown(order, "2串1"));
            pay(order);
            assertArrayEquals(new String[] {"200", "20240101", "S2", "2", "20240101001:3:/20240101002:3:", "2串1", "1"}, server.bets.get(1));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aJingCaiSingleMatchBetIsPaid() throws Exception {
        LotteryServer server = new LotteryServer("S42");
        try {
            JZActivity football = openFootball();
            tap(football.findViewById(R.id.bd_choice_rangqiu));
            JZBetActivity matches = (JZBetActivity) StartApp.start(shadowOf(football).getNextStartedActivity());
            ListView list = matches.findViewById(R.id.section_list_view);
            await(() -> list.getAdapter().getCount() == 3
                    && ((com.ralrolor.safelottery.bean.JCBDBean) list.getAdapter().getItem(0)).matchNumber != null);
            JCOrderListActivity order = order(matches, 2);
            tap(shown(order, "单关"));
            pay(order);
            assertArrayEquals(new String[] {"200", "20240101", "S1", "4", "20240101001:3:/20240101002:3:", "1串1", "2"}, server.bets.get(0));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aResultsHallRowOpensItsHistory() throws Exception {
        LotteryServer server = new LotteryServer("S42");
        try {
            MainTabActivity tabs = openLottery("S42");
            Intent resultsIntent = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("tab2")).getContentAsIntent();
            LotteryResultHallActivity results = (LotteryResultHallActivity) StartApp.start(resultsIntent);
            ListView list = results.findViewById(R.id.lotter_result_hall_listview);
            await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list lays out its rows
            View row = list.getChildAt(list.getHeaderViewsCount());
            assertEquals("双色球", ((TextView) row.findViewById(R.id.lottery_result_cz_name)).getText().toString());
            assertTrue(row.isShown() && row.getHeight() > 0);
            // down and up at the row's centre, through the list, as a finger taps it
            float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent history = shadowOf(results).getNextStartedActivity();
            assertEquals(LotteryResultHistoryActivity.class.getName(), history.getComponent().getClassName());
            assertEquals("001", history.getStringExtra("lid"));
            LotteryResultHistoryActivity past = (LotteryResultHistoryActivity) StartApp.start(history);
            assertEquals("开奖历史-双色球", ((TextView) past.findViewById(R.id.lottery_result_history_name)).getText().toString());
            assertTrue(tap(past.findViewById(R.id.lottery_result_history_refresh)));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aWrongWalletSessionIsRefusedAsTheServerAnswers() throws Exception {
        LotteryServer server = new LotteryServer("S42");
        try {
            openLottery("S41");
            // the server refuses the login (101), which the lottery shows in its dialog (after its progress dialog)
            await(() -> server.requests.contains(1505) && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            assertEquals("您的登录状态异常，请重新登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertEquals(null, GetString.currentUser);
        } finally {
            server.stop();
        }
    }

    /**
     * The wallet's user, logged in with the session S42, opens the lottery; the lottery logs in with
     * that session (the server accepts no other) and its first tab, the buy hall, loads.
     */
    static BuyLotteryActivity openHall() throws Exception {
        MainTabActivity tabs = openLottery("S42");
        await(() -> GetString.currentUser != null);

        Intent hallIntent = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("tab1")).getContentAsIntent();
        BuyLotteryActivity hall = (BuyLotteryActivity) StartApp.start(hallIntent);
        RefreshableScrollView rows = hall.findViewById(R.id.buy_lottery_listview);
        await(() -> rows.contentLayout.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the rows' layout pass
        return hall;
    }

    /**
     * From the start, the user logs in on the login screen (opened by the 我的 tab), whose served
     * login.do sets the wallet session cookie, then taps the home grid's 彩票 row (the live launcher).
     */
    static MainTabActivity openLottery(String walletSession) throws Exception {
        GetString.currentUser = null;
        MainActivity main = MainTabsTest.openMain();
        HttpServer app = StartApp.serve((path, body) -> "{\"_ReturnCode\":\"\",\"_ReturnData\":"
                + (path.endsWith("/common/loginPre.do") ? "{\"LoginToken\":\"T1\",\"NeedImgToken\":\"0\"}" : "{}") + "}");
        app.createContext("/pmobile/common/login.do", exchange -> {
            byte[] user = "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"UserId\":\"U1\",\"AccessToken\":\"T1\",\"Mobile\":\"13800000000\",\"WalletFlag\":\"1\",\"DeviceFlag\":\"1\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + walletSession + "; Path=/pmobile; HttpOnly");
            exchange.sendResponseHeaders(200, user.length);
            exchange.getResponseBody().write(user);
            exchange.close();
        });
        try {
            main.mTabHost.setCurrentTabByTag("我的");
            StartApp.settle();
            HomeLifeMineTabsTest.logIn(main);
            shadowOf(main).clearNextStartedActivities(); // the login's keyboard screen
            main.mTabHost.setCurrentTabByTag("首页");
            StartApp.settle();
        } finally {
            app.stop(0);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the home grid's layout pass
        StartApp.tap(HomeLifeMineTabsTest.row(main.findViewById(com.fenvetix.android.R.id.zhangGuiRecyclerView), "彩票"));
        return (MainTabActivity) StartApp.start(shadowOf(main).getNextStartedActivity());
    }

    /** The first count matches' 胜 ticked (on rows getView built, never attached), then 投注: the order screen. */
    static JCOrderListActivity order(JZBetActivity matches, int count) throws Exception {
        ListView list = matches.findViewById(R.id.section_list_view);
        for (int i = 0; i < count; i++) {
            ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.item_sps)).performClick();
        }
        matches.bottom_submit(null);
        return (JCOrderListActivity) StartApp.start(shadowOf(matches).getNextStartedActivity());
    }

    /** 确认投注, paid in the wallet's lottery payment, whose result the order screen receives. */
    static void pay(JCOrderListActivity order) throws Exception {
        tap(shown(order, "确认投注"));
        Intent payIntent = shadowOf(order).getNextStartedActivity();
        PaymentForLotteryActivity pay = (PaymentForLotteryActivity) StartApp.start(payIntent);
        tap(pay.findViewById(com.fenvetix.android.R.id.payment_lottery_pay));
        await(pay::isFinishing);
        shadowOf(order).receiveResult(payIntent, shadowOf(pay).getResultCode(), null);
    }

    /** A finger's tap: the screen runs its frames (layout), then the view must be shown and sized. */
    static boolean tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return StartApp.tap(view);
    }

    /** The first view of the screen whose text holds text. */
    static View shown(Activity screen, String text) {
        ArrayList<View> views = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.get(0);
    }

    /** The text of the latest toast (the app shows its texts in its own toast view). */
    static String toastText() {
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void aPullWhileTheBetRecordsLoadListsEachBetOnce() throws Exception {
        LotteryServer server = new LotteryServer("S42");
        try {
            BuyLotteryActivity hall = openHall();
            server.bets.add(new String[] {"001", "2024001", "S1", "4", "01,02,03,04,05,06|01,02", "普通投注", "2"});
            Bundle all = new Bundle();
            all.putString("lid", "000");
            ListView list;
            synchronized (server) { // a slow server: it answers the first load after the pull
                list = StartApp.start(new Intent(hall, BetRecordActivity.class).putExtra("bundle", all)).findViewById(R.id.bet_record_listview);
                pullDown(list);
            }
            await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
            StartApp.settle();
            assertEquals(list.getHeaderViewsCount() + 1 + list.getFooterViewsCount(), list.getAdapter().getCount());
        } finally {
            server.stop();
        }
    }

    /** A finger goes down near the view's top, drags 200 px down and lifts, through the window. */
    static void pullDown(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + 10;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int dy = 20; dy <= 200; dy += 60) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + dy, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, y + 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHallClosedWhileLoadingShowsNoRowsAndRunsNoCountdown() throws Exception {
        LotteryServer server = new LotteryServer("S42");
        try {
            MainTabActivity tabs = openLottery("S42");
            await(() -> GetString.currentUser != null);
            Intent hallIntent = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("tab1")).getContentAsIntent();
            RefreshableScrollView rows;
            synchronized (server) { // a slow server: it answers the hall's load after the user left
                org.robolectric.android.controller.ActivityController<BuyLotteryActivity> hall =
                        org.robolectric.Robolectric.buildActivity(BuyLotteryActivity.class, hallIntent).setup();
                rows = hall.get().findViewById(R.id.buy_lottery_listview);
                tap(hall.get().findViewById(R.id.top_back_btn));
                hall.pause().stop().destroy();
            }
            await(() -> server.requests.contains(1500));
            StartApp.settle();
            assertEquals(0, rows.contentLayout.getChildCount()); // no rows, so no countdown of theirs runs
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPullWhileTheResultsHallLoadsListsEachLotteryOnce() throws Exception {
        LotteryServer server = new LotteryServer("S42");
        try {
            MainTabActivity tabs = openLottery("S42");
            await(() -> GetString.currentUser != null);
            Intent resultsIntent = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("tab2")).getContentAsIntent();
            ListView list;
            synchronized (server) { // a slow server: it answers the first load after the pull
                list = StartApp.start(resultsIntent).findViewById(R.id.lotter_result_hall_listview);
                pullDown(list);
            }
            await(() -> list.getAdapter().getCount() >= list.getHeaderViewsCount() + 2);
            StartApp.settle();
            assertEquals(list.getHeaderViewsCount() + 2, list.getAdapter().getCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void moreNinesThanTheMultipleWheelHoldsStopAtItsTop() throws Exception {
        LotteryServer server = new LotteryServer("S42");
        try {
            JZActivity football = openFootball();
            tap(football.findViewById(R.id.bd_choice_second_img));
            JZGYJActivity second = (JZGYJActivity) StartApp.start(shadowOf(football).getNextStartedActivity());
            tap(second.findViewById(R.id.jz_guanyajun_bt_btn));
            Dialog multiple = ShadowDialog.getLatestDialog();
            EditText typed = multiple.findViewById(R.id.select_shuru_beitou);
            for (int i = 0; i < 11; i++) {
                typed.append("9"); // from the tenth nine on, the number passes the int range
            }
            tap(multiple.findViewById(R.id.btn_sure));
            assertEquals("999倍", ((TextView) second.findViewById(R.id.jz_guanyajun_bt_tv)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void matchesThatFailToLoadShowTheFailure() throws Exception {
        LotteryServer server = new LotteryServer("S42");
        try {
            JZActivity football = openFootball();
            server.stop(); // the server is gone when the matches are asked for
            tap(football.findViewById(R.id.bd_choice_rangqiu));
            JZBetActivity matches = (JZBetActivity) StartApp.start(shadowOf(football).getNextStartedActivity());
            await(() -> ShadowToast.getLatestToast() != null && "获取数据失败，请稍后再试！".equals(toastText()));
            assertTrue(matches.findViewById(R.id.no_result_text).isShown());
        } finally {
            server.stop();
        }
    }

    /** The hall's 竞彩足球 row, once its issue has loaded. */
    static JZActivity openFootball() throws Exception {
        BuyLotteryActivity hall = openHall();
        RefreshableScrollView rows = hall.findViewById(R.id.buy_lottery_listview);
        tap(rows.contentLayout.getChildAt(2).findViewById(R.id.item_linear));
        JZActivity football = (JZActivity) StartApp.start(shadowOf(hall).getNextStartedActivity());
        TextView matchCount = football.findViewById(R.id.bd_choice_changci_count);
        await(() -> "3场".equals(matchCount.getText().toString()));
        return football;
    }

    @Test
    public void matchesWithALongLeagueLogoUrlAreListed() throws Exception {
        LotteryServer server = new LotteryServer("S42");
        server.logoPath = "/logo/" + "0123456789".repeat(13); // a logo URL of more than 127 bytes
        try {
            JZActivity football = openFootball();
            tap(football.findViewById(R.id.bd_choice_rangqiu));
            JZBetActivity matches = (JZBetActivity) StartApp.start(shadowOf(football).getNextStartedActivity());
            ListView list = matches.findViewById(R.id.section_list_view);
            await(() -> list.getAdapter().getCount() == 3
                    && ((com.ralrolor.safelottery.bean.JCBDBean) list.getAdapter().getItem(0)).matchNumber != null);
            assertEquals("主队A", ((com.ralrolor.safelottery.bean.JCBDBean) list.getAdapter().getItem(0)).homeTeam);
        } finally {
            server.stop();
        }
    }
}
