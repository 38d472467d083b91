package com.fenvetix.android.cordova.cordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.paypwd.PayPwdInputView;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.platform.core.cordova.ConfigXmlParser;
import com.fenvetix.platform.core.cordova.CordovaInterfaceImpl;
import com.fenvetix.platform.core.cordova.CordovaWebViewImpl;
import com.fenvetix.platform.core.cordova.engine.SystemWebViewEngine;
import com.fenvetix.shadows.NativeCrypto;
import com.fenvetix.shadows.ShadowCKbdJniLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.config2.AppManager;
import app.user.UserInfo;
import cn.zalreria.iprotect.plugin.CKbdActivity;

/**
 * A page pays through the cashier (CashierPlugin.pay) with two cards: the user opens the card list,
 * picks the first card, types six digits on the secure keyboard, and the page gets the chosen
 * card's index and the password encrypted under the user's keys.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierPluginJobTest {
    @Test
    public void chosenCardAndKeyboardPasswordReachThePage() {
        UserInfo user = new UserInfo();
        user.terminalId = "T-CASHIER";
        user.macKey = "MAC1";
        user.workKey = "WORK1";
        user.pinKey = "PIN1";
        AppManager.getInstance().userSession.login(user);

        Activity activity = Robolectric.buildActivity(com.fenvetix.android.app.BaseSTActivity.class).setup().get();
        CordovaWebViewImpl webView = new CordovaWebViewImpl(new SystemWebViewEngine(activity));
        webView.init(new CordovaInterfaceImpl(activity), ConfigXmlParser.parse(activity));
        webView.getBridge().jsExec("CashierPlugin", "pay", "Cashier1", "[{\"title\":\"订单支付\",\"amount\":\"88.00\","
                + "\"index\":2,\"list\":[{\"Title\":\"卡A\",\"Tips\":\"尾号1111\",\"Image\":\"\",\"Data\":{\"index\":1}},"
                + "{\"Title\":\"卡B\",\"Tips\":\"尾号2222\",\"Image\":\"\",\"Data\":{\"index\":2}}]}]");
        ShadowLooper.idleMainLooper();

        View root = DialogController.getInstance().dialog.getDialog().findViewById(R.id.normalView);
        View bankTips = root.findViewById(R.id.bank_tips);
        TextView chosen = bankTips.findViewById(R.id.topText);
        assertEquals("卡B", chosen.getText().toString());
        StartApp.tap(bankTips);
        ListView cards = root.getRootView().findViewById(R.id.cardListView);
        ShadowLooper.idleMainLooper();
        assertEquals(2, cards.getCount());
        cards.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("卡A", chosen.getText().toString());

        PayPwdInputView input = root.findViewById(R.id.password_input);
        input.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        Intent keyboardIntent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no keyboard opened", keyboardIntent);
        CKbdActivity keyboard = Robolectric.buildActivity(CKbdActivity.class, keyboardIntent).setup().get();
        ShadowCKbdJniLib.press(keyboard.jni.handle, "123456");
        keyboard.mainSurface.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 50, 0));
        ShadowLooper.idleMainLooper();

        String messages = shadowOf((WebView) webView.getView()).getLastEvaluatedJavascript();
        String password = NativeCrypto.mac("PIN1", "WORK1123456");
        assertTrue(messages, messages.contains("\"password\":\"" + password + "\"") && messages.contains("\"index\":1"));
    }
}
