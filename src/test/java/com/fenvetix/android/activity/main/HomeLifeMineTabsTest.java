package com.fenvetix.android.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.business.marketing.ZuiXinXiaoXiActivity;
import com.fenvetix.android.activity.business.yuechaxun.YuEChaXunActivity;
import com.fenvetix.android.activity.business.zhangdanguanli.ZDGLBranchMapActivity;
import com.fenvetix.android.activity.business.zhangdanguanli.ZDGLMainActivity;
import com.fenvetix.android.activity.main.fragment.BorrowMoneyWeexFragment;
import com.fenvetix.android.activity.main.fragment.WeexFragment;
import com.fenvetix.android.activity.main.more.MoreActivity;
import com.fenvetix.android.activity.main.view.WoDeHeader;
import com.fenvetix.android.activity.setting.SettingActivity;
import com.fenvetix.android.activity.setting.personalsetting.PersonalSettingActivity;
import com.sun.net.httpserver.HttpServer;

import app.config2.AppManager;
import app.core.AppConfig;
import app.user.UserInfo;
import app.weex.WeexConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Logged in on the main screen: the home grid, the Life list and the Mine rows come from the
 * shipped express, tabtwo and tabfour configs and open their screens through the launcher config;
 * the 赚点钱 and 借点钱 tabs show their Weex pages, and a page that fails shows its retry text.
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

        row(grid, "余额查询").performClick();
        StartApp.start(opened(main, YuEChaXunActivity.class));
        row(grid, "网点查询").performClick();
        StartApp.start(opened(main, ZDGLBranchMapActivity.class));
        grid.getChildAt(grid.getChildCount() - 1).performClick(); // the News row: its icon alone
        StartApp.start(opened(main, ZuiXinXiaoXiActivity.class));

        row(grid, "更多").performClick();
        ActivityController<?> back = ReflectionHelpers.getField(shadowOf(main), "controller");
        back.pause().stop();
        MoreActivity more = (MoreActivity) StartApp.start(opened(main, MoreActivity.class));
        RecyclerView list = more.findViewById(R.id.recycleview);
        assertEquals(Arrays.asList("首页已添加", "网点查询", "彩票", "增值服务", "信用卡还款", "收银台", "为您推荐", "信用分", "赚钱"), titles(list));
        row(list, "信用卡还款").findViewById(R.id.couner).performClick();
        drag(list, row(list, "彩票"), row(list, "网点查询"));
        assertEquals(Arrays.asList("首页已添加", "彩票", "网点查询", "信用卡还款", "增值服务", "收银台", "为您推荐", "信用分", "赚钱"), titles(list));

        more.finish();
        back.restart().start().resume();
        settle();
        assertEquals(Arrays.asList("余额查询", "信用卡账单", "交易记录", "扫一扫", "彩票", "网点查询", "信用卡还款", "更多"), titles(grid));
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
            earn.loadFailText.performClick();
            settle();
        } finally {
            server.stop(0);
        }
        assertEquals(View.GONE, earn.loadFailText.getVisibility());
        assertEquals(View.GONE, earn.progressBar.getVisibility());
        assertEquals(1, earn.container.getChildCount()); // the page's view
    }

    public static MainActivity openLoggedIn() throws Exception {
        MainActivity main = MainTabsTest.openMain();
        UserInfo user = AppManager.getInstance().userSession.userInfo;
        user.loggedIn = true;
        user.authFlag = true;
        user.customerName = "张三";
        user.mobile = "13812345678";
        // Another tab and back: the first tab's view is built again, for the logged-in user.
        main.mTabHost.setCurrentTabByTag("生活");
        settle();
        main.mTabHost.setCurrentTabByTag("首页");
        settle();
        return main;
    }

    /** Lets background answers post back and the screen run its frames (layout passes). */
    private static void settle() throws InterruptedException {
        StartApp.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static Intent opened(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The texts of the rows shown, in order (a row's text, else its title; rows without either are left out). */
    private static List<String> titles(RecyclerView list) {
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
        for (int id : new int[]{R.id.text, R.id.title}) {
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
