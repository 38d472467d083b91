package app.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.business.web.WebActivity;
import com.fenvetix.android.activity.common.LKLWebViewActivity;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.activity.message.MessageActivity;
import com.fenvetix.android.bll.common.BusinessLauncher;
import com.fenvetix.platform.core.cordova.CordovaActivity;
import com.fenvetix.platform.core.cordova.WebConfig;

import app.bundle.upgrade2.UpgradeConfigStore;
import app.config2.AppManager;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each tag of the shipped business_launcher config, launched from the main screen through the live
 * launcher as the code launches it, opens its screen (a WebApp its page route, a WebView the page
 * the caller names); the old launcher opens the same screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRoutesTest {
    static final String A = "com.fenvetix.android.activity.";
    static final String ST = "com.fenvetix.android.app.BaseSTActivity";
    static final String WEB = A + "common.LKLWebViewActivity";

    /** The tags the code launches and the screen each opens (a WebApp's route after the "|"). */
    static final Map<String, String> SCREENS = new LinkedHashMap<>();
    static {
        SCREENS.put("CheckBalance", A + "business.yuechaxun.YuEChaXunActivity");
        SCREENS.put("AddBankCard", "com.fenvetix.platform.activity.realname.RealnameActivity");
        SCREENS.put("certificate", A + "realname.RealnameActivity");
        SCREENS.put("BankNode", A + "business.zhangdanguanli.ZDGLBranchMapActivity");
        SCREENS.put("CreditCardBills", A + "business.zhangdanguanli.ZDGLMainActivity");
        SCREENS.put("repayment", ST + "|repayment");
        SCREENS.put("Zch_Lottery", "com.ralrolor.safelottery.activity.MainTabActivity");
        SCREENS.put("ZXing", A + "business.scan.twodimencode.TwoDimenScanActivity");
        SCREENS.put("ScannerQR", A + "business.scan.twodimencode.TwoDimenScanActivity");
        SCREENS.put("RecordQuery", A + "business.jiaoyijilu.JiaoYiChooseActivity");
        SCREENS.put("TransactionRecords", A + "business.jiaoyijilu.JiaoYiChooseActivity");
        SCREENS.put("cashier", ST + "|cashier");
        SCREENS.put("st_cashier", ST + "|cashier");
        SCREENS.put("shortcutsign", ST + "|shortcutsign");
        SCREENS.put("earnmoney", ST + "|earnmoney");
        SCREENS.put("creditscore", ST + "|creditscore");
        SCREENS.put("TaskCenter", ST + "|TaskCenter");
        SCREENS.put("SetPayPwd", A + "paypwd.PayPwdSetActivity");
        SCREENS.put("ProtectQuestion", A + "paypwd.PayPwdSetQuestionActivity");
        SCREENS.put("AreaList", A + "common.CommonCityListActivity");
        SCREENS.put("Home", A + "main.MainActivity");
        SCREENS.put("message", A + "message.MessageActivity");
        SCREENS.put("ServiceCenter", A + "setting.more.ServiceCenterActivity");
        SCREENS.put("SelfService", A + "setting.more.SelfServiceActivity");
        SCREENS.put("Feedback", A + "setting.more.FeedbackActivity");
        SCREENS.put("httpload", WEB);
        SCREENS.put("WebContainer", WEB);
        SCREENS.put("PersonalSetting", A + "setting.personalsetting.PersonalSettingActivity");
        SCREENS.put("Setting", A + "setting.SettingActivity");
        SCREENS.put("News", A + "business.marketing.ZuiXinXiaoXiActivity");
        SCREENS.put("rtc", "com.fenvetix.android.rtc.RTCActivityNew");
    }

    @Test
    public void everyTagOpensItsScreenThroughTheLiveLauncher() throws Exception {
        MainActivity main = startMain();
        JSONObject config = new JSONObject(UpgradeConfigStore.getInstance().getBundle("business_launcher")
                .getContent()).getJSONObject("config");
        for (Iterator<String> it = config.keys(); it.hasNext(); ) {
            String tag = it.next();
            assertTrue("untested entry " + tag, SCREENS.containsKey(tag));
        }
        String page = "http://127.0.0.1:9/page.html";
        for (Map.Entry<String, String> e : SCREENS.entrySet()) {
            String tag = e.getKey();
            Bundle data = new Bundle();
            data.putString("from", "main");
            data.putString("url", page);
            assertTrue(tag, LauncherManager.getInstance().launch(main, tag, data, 0));
            Intent opened = shadowOf(main).getNextStartedActivity();
            String[] screen = e.getValue().split("\\|");
            assertEquals(tag, screen[0], opened.getComponent().getClassName());
            assertNotNull("not in the manifest: " + tag, main.getPackageManager().resolveActivity(opened, 0));
            assertEquals(tag, "main", opened.getBundleExtra("parameter").getString("from"));
            Activity shown = Robolectric.buildActivity(Class.forName(screen[0]).asSubclass(Activity.class), opened).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            if (screen.length > 1) {
                // a WebApp: the web-app page of its route
                CordovaActivity web = (CordovaActivity) shown;
                assertEquals(tag, WebConfig.getInstance().getLoadUrl(screen[1]), shadowOf(web.appView.getView()).getLastLoadedUrl());
            } else if (shown instanceof LKLWebViewActivity) {
                assertEquals(tag, page, shadowOf(((LKLWebViewActivity) shown).getWebView()).getLastLoadedUrl());
            } else if (shown instanceof MessageActivity) {
                assertEquals(shown.getString(R.string.message_system), ((MessageActivity) shown).titleContent.getText().toString());
            }
        }
    }

    @Test
    public void oldLauncherOpensTheSameScreens() throws Exception {
        MainActivity main = startMain();
        for (Map.Entry<String, String> e : SCREENS.entrySet()) {
            String tag = e.getKey();
            if (tag.startsWith("st_")) {
                continue; // only the live launcher reads "st_cashier" as "cashier"
            }
            BusinessLauncher.launch(main, tag);
            Intent opened = shadowOf(main).getNextStartedActivity();
            String[] screen = e.getValue().split("\\|");
            if (screen.length > 1) {
                // a web app: the old launcher's web screen, at the route it reads
                assertEquals(tag, WebActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(tag, screen[1], opened.getStringExtra("BUSINESS_TYPE_KEY"));
            } else {
                assertEquals(tag, screen[0], opened.getComponent().getClassName());
            }
        }
    }

    static MainActivity startMain() throws Exception {
        StartApp.pointBaseUrlAtThisMachine();
        AppManager.getInstance().userSession.userInfo.loggedIn = true;
        AppManager.getInstance().userSession.userInfo.customerName = "张三";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.settle();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }
}
