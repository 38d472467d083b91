package com.fenvetix.android.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.business.marketing.ZuiXinXiaoXiActivity;
import com.fenvetix.android.activity.business.yuechaxun.YuEChaXunActivity;
import com.fenvetix.android.activity.business.zhangdanguanli.ZDGLBranchMapActivity;
import com.fenvetix.android.activity.business.zhangdanguanli.ZDGLMainActivity;
import com.fenvetix.android.activity.common.ThirdPartyWebActivity;
import com.fenvetix.android.activity.login.LoginActivity;
import com.fenvetix.android.activity.login.LoginJobTest;
import com.fenvetix.android.activity.main.fragment.BorrowMoneyWeexFragment;
import com.fenvetix.android.activity.main.fragment.WeexFragment;
import com.fenvetix.android.activity.main.more.MoreActivity;
import com.fenvetix.android.activity.main.view.WalletProgressHintItem;
import com.fenvetix.android.activity.main.view.WoDeHeader;
import com.fenvetix.android.activity.setting.SettingActivity;
import com.fenvetix.android.activity.setting.SettingsJobsTest;
import com.fenvetix.android.activity.setting.personalsetting.PersonalSettingActivity;
import com.fenvetix.android.app.BaseSTActivity;
import com.fenvetix.platform.core.cordova.CordovaWebViewImpl;
import com.fenvetix.weex.LWXRenderActivity;
import com.sun.net.httpserver.HttpServer;

import app.core.AppConfig;
import app.weex.WeexConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Logged in (through the login screen) on the main screen: the home header's loan button opens the
 * loan page; the home grid, the Life list and the
 * Mine rows come from the shipped express, tabtwo and tabfour configs and open their screens
 * through the launcher config; the News row lists the welcome messages the server sent; a page's
 * home action shows its tab on the running main screen; the 赚点钱 and 借点钱 tabs show their Weex
 * pages, and a page that fails shows its retry text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HomeLifeMineTabsTest {

    @Test
    public void homeGridOpensItsBusinessesAndMoreAddsAndSortsThem() throws Exception {
        MainActivity main = openLoggedIn();
        RecyclerView grid = main.findViewById(R.id.zhangGuiRecyclerView);
        assertEquals(Arrays.asList("余额查询", "信用卡账单", "交易记录", "扫一扫", "网点查询", "彩票", "更多"), titles(grid));
        assertEquals(grid.getAdapter().getItemCount(), grid.getChildCount()); // with the header, banner and News rows

        TextView loan = main.findViewById(R.id.default_container).findViewById(R.id.btn_yfq); // the header's loan entry, the server having sent none
        assertEquals("最高可借金额", loan.getText().toString());
        StartApp.tap(loan);
        assertEquals("transferStation/EasyLoanTransfer.js", opened(main, LWXRenderActivity.class).getStringExtra("url"));

        StartApp.tap(row(grid, "余额查询"));
        StartApp.start(opened(main, YuEChaXunActivity.class));
        StartApp.tap(row(grid, "网点查询"));
        StartApp.start(opened(main, ZDGLBranchMapActivity.class));

        StartApp.tap(row(grid, "更多"));
        ActivityController<?> back = ReflectionHelpers.getField(shadowOf(main), "controller");
        back.pause().stop();
        MoreActivity more = (MoreActivity) StartApp.start(opened(main, MoreActivity.class));
        RecyclerView list = more.findViewById(R.id.recycleview);
        assertEquals(Arrays.asList("首页已添加", "网点查询", "彩票", "增值服务", "信用卡还款", "收银台", "为您推荐", "信用分", "赚钱"), titles(list));
        StartApp.tap(row(list, "信用卡还款").findViewById(R.id.couner));
        drag(list, row(list, "彩票"), row(list, "网点查询"));
        assertEquals(Arrays.asList("首页已添加", "彩票", "网点查询", "信用卡还款", "增值服务", "收银台", "为您推荐", "信用分", "赚钱"), titles(list));

        more.finish();
        back.restart().start().resume();
        settle();
        assertEquals(Arrays.asList("余额查询", "信用卡账单", "交易记录", "扫一扫", "彩票", "网点查询", "信用卡还款", "更多"), titles(grid));
    }

    @Test
    public void newsListsTheServedMessagesAndATapOpensOneAndHidesIt() throws Exception {
        MainActivity main = openLoggedIn("{\"MessageList\":["
                + "{\"MessageId\":\"M1\",\"Title\":\"账单已出\",\"MessageType\":9,\"MessageContent\":\"本期账单已出\"},"
                + "{\"MessageId\":\"M2\",\"Title\":\"还款提醒\",\"MessageType\":9,\"MessageContent\":\"请按时还款\"}]}");
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = StartApp.serve((path, body) -> {
            requests.add(path + " " + body);
            return "{\"_ReturnCode\":\"\",\"_ReturnData\":{}}";
        });
        ZuiXinXiaoXiActivity news;
        try {
            RecyclerView grid = main.findViewById(R.id.zhangGuiRecyclerView);
            StartApp.tap(grid.getChildAt(grid.getChildCount() - 1)); // the News row: its icon alone
            news = (ZuiXinXiaoXiActivity) StartApp.start(opened(main, ZuiXinXiaoXiActivity.class));
            assertEquals("我的消息 (2) ", news.getToolbar().getTitle().toString());
            ListView list = news.findViewById(R.id.list_view);
            assertEquals(Arrays.asList("账单已出", "还款提醒"), titles(list));
            list.performItemClick(list.getChildAt(0), 0, 0);
            assertEquals("本期账单已出", opened(news, ThirdPartyWebActivity.class).getStringExtra("content"));
            settle();
        } finally {
            server.stop(0);
        }
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/pmobile/common/hideMessage.do ") && r.contains("\"MessageId\":\"M1\"")));
        assertEquals("我的消息 (1) ", news.getToolbar().getTitle().toString());
        assertEquals(Arrays.asList("还款提醒"), titles(news.findViewById(R.id.list_view)));
    }

    @Test
    public void pagesHomeActionShowsItsTabOnTheRunningMainScreenAndOpensItsTag() throws Exception {
        MainActivity main = openLoggedIn();
        main.mTabHost.setCurrentTabByTag("生活");
        settle();
        RecyclerView life = main.findViewById(R.id.mRecyclerView);
        tap(life, row(life, "信用卡还款"));
        BaseSTActivity page = (BaseSTActivity) StartApp.start(opened(main, BaseSTActivity.class));
        ((CordovaWebViewImpl) page.appView).getBridge().jsExec("BusinessLauncher", "home", "BusinessLauncher1", "[{\"Index\":-4,\"Tag\":\"CheckBalance\"}]");
        settle();
        assertSame(main, SettingsJobsTest.handOn(main, shadowOf(page).getNextStartedActivity()));
        assertEquals("我的", main.mTabHost.getCurrentTabTag());
        StartApp.start(opened(main, YuEChaXunActivity.class));
    }

    @Test
    public void lifeListsItsItemsAndOpensThem() throws Exception {
        MainActivity main = openLoggedIn();
        main.mTabHost.setCurrentTabByTag("生活");
        settle();
        RecyclerView list = main.findViewById(R.id.mRecyclerView);
        assertEquals(Arrays.asList("信用卡还款", "信用卡账单", "余额查询", "网点查询", "彩票"), titles(list));
        tap(list, row(list, "信用卡账单"));
        StartApp.start(opened(main, ZDGLMainActivity.class));
    }

    @Test
    public void mineShowsTheWelcomeAnswerAndItsRowsOpenTheSettings() throws Exception {
        MainActivity main = openLoggedIn();
        HttpServer server = StartApp.serve((path, body) -> path.endsWith("/common/welcomeQry.do")
                ? "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"Wallet\":{\"AllBalance\":\"1234.5\",\"FoundFlag\":\"0\"}}}"
                : "{\"_ReturnCode\":\"\",\"_ReturnData\":{}}");
        try {
            main.mTabHost.setCurrentTabByTag("我的");
            settle();
        } finally {
            server.stop(0);
        }
        WoDeHeader header = main.findViewById(R.id.wodeHeader);
        assertEquals("*三", header.name.getText().toString());
        assertEquals("可用余额：1,234.50", header.balanceView.getText().toString());
        RecyclerView list = main.findViewById(R.id.woDeRecyclerView);
        assertEquals(Arrays.asList("实名认证", "个人设置", "设置"), titles(list));
        tap(list, row(list, "设置"));
        StartApp.start(opened(main, SettingActivity.class));
        tap(list, row(list, "个人设置"));
        StartApp.start(opened(main, PersonalSettingActivity.class));
    }

    @Test
    public void mineShowsTheWalletBreakdownOfTheWelcomeAnswer() throws Exception {
        MainActivity main = openLoggedIn();
        HttpServer server = StartApp.serve((path, body) -> path.endsWith("/common/welcomeQry.do")
                ? "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"Wallet\":{\"AllBalance\":\"300.5\",\"FoundFlag\":\"1\","
                + "\"WalletBalance\":\"100\",\"CurrentTotal\":\"200.5\"}}}"
                : "{\"_ReturnCode\":\"\",\"_ReturnData\":{}}");
        try {
            main.mTabHost.setCurrentTabByTag("我的");
            settle();
        } finally {
            server.stop(0);
        }
        WoDeHeader header = main.findViewById(R.id.wodeHeader);
        assertEquals("可用余额：300.50", header.balanceView.getText().toString());
        assertTrue(header.progressView.isShown());
        assertEquals(Arrays.asList("零钱|100.00", "活期|200.50"), hints(header.progressView.hintContent));
    }

    private static List<String> hints(ViewGroup row) {
        List<String> hints = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            WalletProgressHintItem item = (WalletProgressHintItem) row.getChildAt(i);
            hints.add(item.textView.getText() + "|" + item.sumView.getText());
        }
        return hints;
    }

    @Test
    public void earnAndBorrowTabsShowTheirWeexPages() throws Exception {
        MainActivity main = openLoggedIn();
        main.mTabHost.setCurrentTabByTag("借点钱");
        settle();
        BorrowMoneyWeexFragment borrow = (BorrowMoneyWeexFragment) main.getSupportFragmentManager().findFragmentById(R.id.realTabContent);
        assertEquals("/transfer/T_creditloan", borrow.getArguments().getString("action"));
        main.mTabHost.setCurrentTabByTag("赚点钱");
        settle();
        WeexFragment earn = (WeexFragment) main.getSupportFragmentManager().findFragmentById(R.id.realTabContent);
        assertEquals("/transfer/T_wealth", earn.getArguments().getString("action"));
    }

    @Test
    public void borrowTabsRightButtonBeforeItsPageLoadedKeepsTheRetryText() throws Exception {
        MainActivity main = openLoggedIn();
        main.mTabHost.setCurrentTabByTag("借点钱"); // no server answers its version query
        settle();
        BorrowMoneyWeexFragment borrow = (BorrowMoneyWeexFragment) main.getSupportFragmentManager().findFragmentById(R.id.realTabContent);
        assertTrue(borrow.loadFailText.isShown());
        StartApp.tap(main.getMainToolbar().toolbarMessageBtn);
        assertTrue(borrow.loadFailText.isShown());
    }

    @Test
    public void failingWeexTabShowsItsRetryTextAndATapLoadsAgain() throws Exception {
        MainActivity main = openLoggedIn();
        WeexConfig.getInstance().setWeexVersion(0); // not known yet, and no server answers its query
        main.mTabHost.setCurrentTabByTag("赚点钱");
        settle();
        WeexFragment earn = (WeexFragment) main.getSupportFragmentManager().findFragmentById(R.id.realTabContent);
        assertTrue(earn.loadFailText.isShown());
        assertEquals(main.getString(R.string.weex_load_failed), earn.loadFailText.getText().toString());

        HttpServer server = StartApp.serve((path, body) -> path.endsWith("queryWeexVersion.do")
                ? "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"WeexVersion\":3}}" : "// weex bundle");
        try {
            // the tab's page is "/transfer/T_wealth.js", after the local URL's own path
            AppConfig.preferences.edit().putString("wxLocalUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/weex").commit();
            StartApp.tap(earn.loadFailText);
            settle();
        } finally {
            server.stop(0);
        }
        assertEquals(View.GONE, earn.loadFailText.getVisibility());
        assertEquals(View.GONE, earn.progressBar.getVisibility());
        assertEquals(1, earn.container.getChildCount()); // the page's view
    }

    public static MainActivity openLoggedIn() throws Exception {
        return openLoggedIn("{}");
    }

    /**
     * From the first start, the 我的 tab opens login, where the user logs in; the server on this
     * machine answers, the home's welcome messages (welMsgQry.do) with messages.
     */
    public static MainActivity openLoggedIn(String messages) throws Exception {
        MainActivity main = MainTabsTest.openMain();
        HttpServer server = StartApp.serve((path, body) -> "{\"_ReturnCode\":\"\",\"_ReturnData\":" + (path.endsWith("/common/loginPre.do")
                ? "{\"LoginToken\":\"T1\",\"NeedImgToken\":\"0\"}" : path.endsWith("/common/login.do")
                ? "{\"CoreUserId\":\"U1\",\"Mobile\":\"13812345678\",\"CustomerName\":\"张三\",\"AuthFlag\":\"1\",\"WalletFlag\":\"1\",\"DeviceFlag\":\"1\"}"
                : path.endsWith("/welMsgQry.do") ? messages : "{}") + "}");
        try {
            main.mTabHost.setCurrentTabByTag("我的");
            settle();
            logIn(main);
            settle();
        } finally {
            server.stop(0);
        }
        return main;
    }

    /** The login screen that from started, filled in and submitted as the user does; its result goes back to from. */
    public static void logIn(Activity from) throws Exception {
        ShadowActivity.IntentForResult toLogin = shadowOf(from).getNextStartedActivityForResult();
        while (toLogin.intent.getComponent() == null) { // permission requests made before
            toLogin = shadowOf(from).getNextStartedActivityForResult();
        }
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        LoginActivity login = LoginJobTest.logIn(toLogin.intent);
        assertTrue(login.isFinishing());
        shadowOf(from).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        StartApp.settle();
    }

    /** Lets background answers post back and the screen run its frames (layout passes). */
    private static void settle() throws InterruptedException {
        StartApp.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static Intent opened(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The texts of the rows shown, in order (a row's text, else its title or first line; rows without any are left out). */
    private static List<String> titles(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String text = text(list.getChildAt(i));
            // the video call entry joins the last group once a logged-in user's home config is
            // read again (TabConfig.initConfig(false)), as earlier tests in this JVM may have done
            if (!text.isEmpty() && !text.equals("视频通话")) {
                titles.add(text);
            }
        }
        return titles;
    }

    private static String text(View row) {
        for (int id : new int[]{R.id.text, R.id.title, R.id.first_line_text}) {
            TextView view = row.findViewById(id);
            if (view != null && view.getText().length() > 0) {
                return view.getText().toString();
            }
        }
        return "";
    }

    public static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i)))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in " + titles(list));
    }

    /** A tap on a row as the user makes it: down and up at its centre, through the list. */
    public static void tap(RecyclerView list, View row) {
        touch(list, MotionEvent.ACTION_DOWN, row);
        touch(list, MotionEvent.ACTION_UP, row);
    }

    /** Long press on a row, then move it onto another and let go. */
    private static void drag(RecyclerView list, View from, View to) {
        float x = to.getLeft() + to.getWidth() / 4f; // past the target's edge, where the list swaps the two
        float y = to.getTop() + to.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, from);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        for (int i = 1; i <= 4; i++) {
            float px = from.getLeft() + from.getWidth() / 2f;
            float py = from.getTop() + from.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, px + (x - px) * i / 4, py + (y - py) * i / 4, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(RecyclerView list, int action, View row) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
    }
}
