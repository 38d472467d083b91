/*
 * Maps fixed keys to the activity classes they open; the map is filled once when the class loads
 * and read through static lookups. BusinessLauncher.createIntent uses the "WebApp", "WebView" and
 * "Cashier" entries for those entry types, and looks up Native actions by key.
 */
package com.fenvetix.android.bll.common;

import com.fenvetix.android.activity.business.jiaoyijilu.JiaoYiChooseActivity;
import com.fenvetix.android.activity.business.scan.twodimencode.TwoDimenScanActivity;
import com.fenvetix.android.activity.business.web.WebActivity;
import com.fenvetix.android.activity.business.yuechaxun.YuEChaXunActivity;
import com.fenvetix.android.activity.business.zhangdanguanli.ZDGLBranchMapActivity;
import com.fenvetix.android.activity.business.zhangdanguanli.ZDGLMainActivity;
import com.fenvetix.android.activity.common.CommonCityListActivity;
import com.fenvetix.android.activity.common.LKLWebViewActivity;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.platform.common.photo.TakeCaptureActivity;
import com.fenvetix.platform.activity.common.CashierTransitActivity;
import com.fenvetix.platform.activity.common.CommonCashierActivity;
import com.fenvetix.android.activity.paypwd.PayPwdSetActivity;
import com.fenvetix.android.activity.paypwd.PayPwdSetQuestionActivity;
import com.fenvetix.platform.activity.realname.RealnameActivity;
import com.ralrolor.safelottery.activity.MainTabActivity;

import java.util.HashMap;
import java.util.Map;

public class BusinessManager {
    /**
     * A raw map from key string to Class; only the static block writes it, so it does not change
     * afterwards.
     */
    private static Map classMap = null;

    static {
        classMap = new HashMap();
        classMap.put("WebApp", WebActivity.class);
        classMap.put("CheckBalance", YuEChaXunActivity.class);
        classMap.put("AddBankCard", RealnameActivity.class);
        classMap.put("BankNode", ZDGLBranchMapActivity.class);
        classMap.put("CreditCardBills", ZDGLMainActivity.class);
        classMap.put("Cashier", CommonCashierActivity.class);
        classMap.put("Zch_Lottery", MainTabActivity.class);
        classMap.put("WebView", LKLWebViewActivity.class);
        classMap.put("ZXing", TwoDimenScanActivity.class);
        classMap.put("Main", MainActivity.class);
        classMap.put("CashierTransit", CashierTransitActivity.class);
        classMap.put("AreaList", CommonCityListActivity.class);
        classMap.put("RecordQuery", JiaoYiChooseActivity.class);
        classMap.put("SetPayPwd", PayPwdSetActivity.class);
        classMap.put("ProtectQuestion", PayPwdSetQuestionActivity.class);
        classMap.put("Camera", TakeCaptureActivity.class);
    }

    /**
     * Every member is static, so an instance carries no state.
     */
    public BusinessManager() {
    }

    /**
     * Returns null for an unknown key: "CheckBalance" gives YuEChaXunActivity, while
     * "checkbalance" gives null because keys match case-sensitively.
     */
    public static Class getActivityClass(String type) {
        return (Class) classMap.get(type);
    }

    /**
     * The three getters below are fixed-key forms of getActivityClass.
     */
    public static Class getWebAppClass() {
        return (Class) classMap.get("WebApp");
    }

    public static Class getWebViewClass() {
        return (Class) classMap.get("WebView");
    }

    public static Class getCashierClass() {
        return (Class) classMap.get("Cashier");
    }

}
