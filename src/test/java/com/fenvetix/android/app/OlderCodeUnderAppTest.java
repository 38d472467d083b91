package com.fenvetix.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.main.HomeLifeMineTabsTest;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.activity.main.MainTabsTest;
import com.fenvetix.android.activity.main.fragment.SheZhiFragment;
import com.fenvetix.android.activity.protocal.ProtocalActivity;
import com.fenvetix.android.activity.setting.MoreActivity;
import com.fenvetix.android.activity.setting.more.AboutUsActivity;
import com.fenvetix.android.activity.setting.more.FeedbackActivity;
import com.fenvetix.android.activity.setting.more.SelfServiceActivity;
import com.fenvetix.android.bll.common.BusinessLauncher;
import com.fenvetix.koalaui.component.CountdownInputBoxView;
import com.fenvetix.library.net.HttpRequestUtil;
import com.fenvetix.platform.activity.realname.AddBankCardFragement;
import com.fenvetix.platform.activity.realname.RealnameActivity;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.PropertiesUtil;
import com.fenvetix.platform.http.BusinessRequest;
import com.ralrolor.safelottery.activity.MainTabActivity;
import com.ralrolor.safelottery.bean.LklParameterBean;
import com.sun.net.httpserver.HttpServer;

import app.bundle.LauncherManager;
import app.config2.AppManager;

import java.time.Duration;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The older screens and helpers reach the running application (LKLApplication) through the
 * platform ApplicationEx and LibApplicationEx: its context, its activity stack and its login.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderCodeUnderAppTest {
    final StringBuffer requests = new StringBuffer();
    HttpServer server;

    @Test
    public void settingsMoreOpensForTheLoggedInUserAndItsRowsOpenTheirScreens() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), ApplicationEx.getInstance());
        assertSame(RuntimeEnvironment.getApplication(), com.fenvetix.core.LibApplicationEx.getInstance());
        AppManager.getInstance().userSession.userInfo.loggedIn = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SheZhiFragment settings = new SheZhiFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.realTabContent, settings).commitNow();
        shadowOf(main).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the fragment out
        StartApp.tap(settings.getView().findViewById(R.id.id_more));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), next.getComponent().getClassName());

        MoreActivity more = (MoreActivity) StartApp.start(next);
        assertTrue(AppManager.getInstance().activityStack.contains(more));
        int[] rows = {R.id.id_aboutus, R.id.id_feedback, R.id.id_beginnerguide, R.id.id_selfservice};
        Class<?>[] screens = {AboutUsActivity.class, FeedbackActivity.class, ProtocalActivity.class, SelfServiceActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Thread.sleep(900); // the base screen drops a second tap within 800 ms
            StartApp.tap(more.findViewById(rows[i]));
            assertEquals(screens[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void addBankCardRunsFromTheCardNumberToItsResultForTheLoggedInUser() throws Exception {
        MainActivity main = loggedIn("TS0000"); // the platform's success code
        try {
            LauncherManager.getInstance().launch(main, "AddBankCard");
            RealnameActivity realname = (RealnameActivity) StartApp.start(startedScreen(main));
            assertTrue(realname.getSupportFragmentManager().getFragments().get(0) instanceof AddBankCardFragement);

            EditText card = realname.findViewById(R.id.et_add_bankcard);
            assertEquals("下一步", ((Button) realname.findViewById(R.id.plat_bankcardid_next)).getText().toString());
            card.setText("6222021234567895");
            StartApp.tap(realname.findViewById(R.id.plat_bankcardid_next));
            StartApp.settle();
            assertEquals("", card.getText().toString());
            assertFalse(requests.toString(), requests.toString().contains("/queryInfoForShortcut.do")); // the main screen sends its own

            card.setText("6222021234567894");
            StartApp.tap(realname.findViewById(R.id.plat_bankcardid_next));
            StartApp.settle();
            assertTrue(requests.toString(), requests.toString().contains("/quryUserInforFromSH.do {\"LoginName\":\"13812345678\"}"));
            EditText name = realname.findViewById(R.id.activity_real_name_bankcarinfo_real_name_edittext);
            assertEquals("张三", name.getText().toString());
            // a debit card (AccountType 1): the credit card's expiry and CVN are hidden with their group
            assertFalse(realname.findViewById(R.id.activity_real_name_expiration_textview).isShown());
            assertFalse(realname.findViewById(R.id.activity_real_name_credit_card_3_number_textview).isShown());
            assertEquals("下一步", ((Button) realname.findViewById(R.id.activity_real_name_bankcarinfo_submit_verify_button)).getText().toString());
            ((EditText) realname.findViewById(R.id.activity_real_name_bankcarinfo_phonenumber_edittext)).setText("13912345678");
            EditText id = realname.findViewById(R.id.activity_real_name_bankcarinfo_identifier_edittext);
            id.setText("110105194912310021"); // its check digit is wrong
            StartApp.tap(realname.findViewById(R.id.activity_real_name_bankcarinfo_submit_verify_button));
            TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
            assertEquals("身份证号不正确", toast.getText().toString());
            id.setText("11010519491231002X");
            StartApp.tap(realname.findViewById(R.id.activity_real_name_bankcarinfo_submit_verify_button));
            StartApp.settle();

            ((EditText) realname.findViewById(R.id.plat_activity_input_verifycode_edittext)).setText("123456");
            StartApp.tap(realname.findViewById(R.id.id_common_guide_button));
            StartApp.settle();
            assertTrue(requests.toString(), requests.toString().contains("\"SMSCode\":\"123456\""));
            assertConfirmCarriesTheApplysSid();
            assertTrue(realname.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(realname).getResultCode());
            assertEquals("{\"verify\":\"verify ok\"}", shadowOf(realname).getResultIntent().getStringExtra("result_bundle"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void certificateRowRunsTheAppsRealnameFlowToItsResult() throws Exception {
        MainActivity main = loggedIn("");
        try {
            Activity realname = realnameAtItsCodePage(main);
            assertTrue(realname instanceof com.fenvetix.android.activity.realname.RealnameActivity);
            ((CountdownInputBoxView) realname.findViewById(R.id.activity_settings_real_name_getverifycode)).editText.setText("123456");
            StartApp.tap(realname.findViewById(R.id.id_common_guide_button));
            StartApp.settle();
            assertConfirmCarriesTheApplysSid();
            assertTrue(realname.isFinishing());
            assertEquals("{\"verify\":\"verify ok\"}", shadowOf(realname).getResultIntent().getStringExtra("result_bundle"));
        } finally {
            server.stop(0);
        }
    }

    /** Back from each page of the flow shows the page before it again (its kept view). */
    @Test
    public void certificateFlowGoesBackPageByPage() throws Exception {
        MainActivity main = loggedIn("");
        try {
            Activity realname = realnameAtItsCodePage(main);
            for (int id : new int[]{R.id.activity_real_name_bankcarinfo_submit_verify_button, R.id.plat_bankcardid_next}) {
                realname.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                StartApp.settle();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                assertTrue(realname.findViewById(id).isShown());
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void lotteryLaunchCarriesTheSessionCookieToItsTabs() throws Exception {
        BasicClientCookie session = new BasicClientCookie("JSESSIONID", "S42");
        session.setDomain("127.0.0.1");
        HttpRequestUtil.getCookieStore(RuntimeEnvironment.getApplication()).addCookie(session);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity();
        Bundle data = new Bundle();
        data.putString("data", "{\"Mobile\":\"13800000000\",\"UserId\":\"U1\",\"LotteryId\":\"001\"}");
        BusinessLauncher.launch(main, "Zch_Lottery", data);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("S42", ((LklParameterBean) next.getSerializableExtra("lklParameterBean")).sessionKey);

        MainTabActivity tabs = (MainTabActivity) StartApp.start(next);
        TabHost host = tabs.getTabHost();
        for (String tab : new String[]{"tab1", "tab2", "tab4"}) {
            assertNotNull(tab, shadowOf(host).getSpecByTag(tab));
        }
        assertEquals("tab1", host.getCurrentTabTag());
        assertEquals("S42", MainTabActivity.sessionKey);
    }

    /**
     * The first run up to the main screen, the backend on this machine and a login through the
     * login screen that 我的 opens. The card's answers carry code, the apply's gives the Sid S1.
     */
    private MainActivity loggedIn(String code) throws Exception {
        MainActivity main = MainTabsTest.openMain();
        server = StartApp.serve((path, body) -> {
            if (path.contains("/common/")) { // the main screen's own requests aside
                requests.append(path).append(' ').append(body).append('\n');
            }
            String data = path.endsWith("/loginPre.do") ? "{\"LoginToken\":\"T1\",\"NeedImgToken\":\"0\"}"
                    : path.endsWith("/login.do") ? "{\"CoreUserId\":\"U1\",\"Mobile\":\"13812345678\",\"WalletFlag\":\"1\",\"DeviceFlag\":\"1\"}"
                    : path.endsWith("/queryInfoForShortcut.do")
                    ? "{\"AccountNo\":\"6222021234567894\",\"BankName\":\"测试银行\",\"AccountType\":\"1\"}"
                    : path.endsWith("/quryUserInforFromSH.do")
                    ? "{\"CustName\":\"张三\",\"Identifier\":\"11010519491231002X\",\"AuthFlag\":\"NONE\"}"
                    : path.endsWith("/identificationApply.do") ? "{\"Sid\":\"S1\"}" : "{}";
            boolean card = path.matches(".*/(queryInfoForShortcut|quryUserInforFromSH|identificationApply|identificationConfirm)\\.do");
            return "{\"_ReturnCode\":\"" + (card ? code : "") + "\",\"_ReturnData\":" + data + "}";
        });
        BusinessRequest.dispatchCachedData(PropertiesUtil.getServerUrl()); // read once a process
        main.mTabHost.setCurrentTabByTag("我的");
        StartApp.settle();
        HomeLifeMineTabsTest.logIn(main);
        assertTrue(AppManager.getInstance().userSession.userInfo.loggedIn);
        while (shadowOf(main).getNextStartedActivity() != null) { // what the login started
        }
        return main;
    }

    /** The screen a launch started, past the permission requests made before it. */
    private static Intent startedScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    /** Taps the 我的 tab's 实名认证 row and fills the card and phone pages, up to the code page. */
    private Activity realnameAtItsCodePage(MainActivity main) throws Exception {
        main.mTabHost.setCurrentTabByTag("我的");
        StartApp.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list takes a second tap within 800 ms as a double tap
        RecyclerView list = main.findViewById(R.id.woDeRecyclerView);
        HomeLifeMineTabsTest.tap(list, HomeLifeMineTabsTest.row(list, "实名认证"));
        Activity realname = StartApp.start(startedScreen(main));
        ((EditText) realname.findViewById(R.id.et_add_bankcard)).setText("6222021234567894");
        StartApp.tap(realname.findViewById(R.id.plat_bankcardid_next));
        StartApp.settle();
        ((EditText) realname.findViewById(R.id.activity_real_name_bankcarinfo_phonenumber_edittext)).setText("13912345678");
        StartApp.tap(realname.findViewById(R.id.activity_real_name_bankcarinfo_submit_verify_button));
        StartApp.settle();
        return realname;
    }

    private void assertConfirmCarriesTheApplysSid() {
        assertTrue(requests.toString(), requests.toString().matches("(?s).*/identificationConfirm\\.do [^\\n]*\"Srcid\":\"S1\".*"));
    }
}
