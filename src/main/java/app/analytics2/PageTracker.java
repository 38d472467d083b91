/*
 * Maps screen class names to page trace IDs and reports each visit as a labeled "pageTrace"
 * analytics event carrying that ID, plus a debug log line. Activity names go through tracePage and
 * fragment names through traceFragment; a name missing from the matching table is ignored without
 * any event. getInstance lazily creates the singleton and also loads the "config" object of the
 * "statistic" tag config into a static field, which neither trace method reads.
 */
package app.analytics2;

import java.util.HashMap;
import java.util.Map;

import app.analytics.Analytics;
import app.bundle.upgrade.ConfigManager;
import app.log.LogHub;

import org.json.JSONObject;

public class PageTracker {
    public static PageTracker instance;
    /**
     * Stays null when the lookup throws or has no "config" object, so every later getInstance call
     * tries the lookup again until a non-null value is stored.
     */
    public static JSONObject config;

    /**
     * Keyed by the exact class name string passed to tracePage, so a renamed activity stops being
     * traced until its entry here is renamed too.
     */
    public static Map<String, String> activityIds = new HashMap<String, String>() {{
        put("LoginActivity", "Login-4");
        put("MoreActivity", "Home-6");
        put("TwoDimenScanActivity", "Scan-1");
        put("ZDGLInputMailActivity", "Bill-1");
        put("ZDGLBillAnalyze", "Bill-2");
        put("ZDGLMainActivity", "Bill-3");
        put("ZDGLDetailActivity", "Bill-4");
        put("ZDGLHistoryBillActivity", "Bill-5");
        put("YuEChaXunActivity", "Balance-1");
        put("YuEChaXunResultActivity", "Balance-2");
        put("JiaoYiRecordActivity", "Transaction-1");
        put("JiaoYiDetailActivity", "Transaction-3");
        put("AccountSafeActivity", "Setting-2");
        put("SafeCheckActivity", "Setting-3");
        put("PasswordManageActivity", "Setting-7");
        put("InputCurrentPWActivity", "Setting-8");
        put("InputNewPWActivity", "Setting-9");
        put("OpenGesturePasswordActivity", "Setting-10");
        put("SetGestureLockActivity", "Setting-11");
        put("PasswordSwitchActivity", "Setting-12");
        put("ReplaceUserPhoneEfficacyPasswordActivity", "Setting-14");
        put("ReplaceUserPhoneInput01Activity", "Setting-15");
        put("ReplaceUserIDCardAcitivity", "Setting-16");
        put("ReplaceUserPhoneCompleteActivity", "Setting-19");
        put("DeviceManagerActivity", "Setting-20");
        put("AboutUsActivity", "Setting-22");
        put("FeedbackActivity", "Setting-24");
        put("VersionExplainActivity", "Setting-25");
        put("SelfServiceActivity", "Setting-27");
        put("ZuiXinHuoDongActivity", "Activity-1");
        put("ZuiXinXiaoXiActivity", "Message-1");


    }};

    /**
     * Lookup table for traceFragment only; it also holds some names ending in Activity, which are
     * traced only when passed to traceFragment. HomeMoreActivity maps to Home-6, the same ID
     * MoreActivity has in activityIds.
     */
    public static Map<String, String> fragmentIds = new HashMap<String, String>() {{
        put("ZhangGuiFragment", "Home-1");
        put("ShengHuoFragment", "Home-2");
        put("FaXianFragment", "Home-3");
        put("WoDeFragment", "Home-4");
        put("HomeMoreActivity", "Home-6");
        put("PayOtherFragement", "Scan-4");
        put("PayBillFragement", "Scan-5");
        put("ScanResultWebFragement", "Scan-7");
        put("OtherScanResultFragement", "Scan-8");
        put("QianBaoFragment", "Wallet-1");
        put("KoalaZhangGuiFragement", "ZhangGui-1");
        put("CordovaFragement", "CordovaFragment-1");
        put("SheZhiFragment", "Setting-1");
        put("AddBankCardFragement", "Setting-4");
        put("BankCardInfoFragement", "Setting-5");
        put("FillCheckCodeFragement", "Setting-6");
        put("UserInfoActivity", "Setting-28");
        put("ApplyServiceUpgradeActivity", "Setting-29");

    }};

    /**
     * Synchronized on the class, so creating the instance and loading config cannot race; any
     * exception from the config lookup is swallowed and config stays null.
     */
    public static synchronized PageTracker getInstance() {
        if (instance == null) {
            instance = new PageTracker();
        }

        if (config == null) {
            try {
                config = ConfigManager.getInstance().getTagConfig("statistic").optJSONObject("config");
            } catch (Exception e) {
            }
        }

        return instance;
    }


    public void traceFragment(String errClassName) {

        // Example: traceFragment("QianBaoFragment") sends label Wallet-1, while
        // traceFragment("LoginActivity") finds no entry here and sends nothing.
        if (fragmentIds.containsKey(errClassName)) {
            Analytics.trackLabeledEvent("pageTrace", fragmentIds.get(errClassName), "");
            LogHub.debug("", "errClassName=" + errClassName + "   ___ID=" + fragmentIds.get(errClassName));
        }
    }

    public void tracePage(String errClassName) {

        // Example: tracePage("LoginActivity") tracks "pageTrace" with label Login-4 and an empty
        // third argument.
        if (activityIds.containsKey(errClassName)) {
            Analytics.trackLabeledEvent("pageTrace", activityIds.get(errClassName), "");
            LogHub.debug("", "errClassName=" + errClassName + "   ___ID=" + activityIds.get(errClassName));
        }

    }


}
