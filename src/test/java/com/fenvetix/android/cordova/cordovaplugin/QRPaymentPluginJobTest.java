package com.fenvetix.android.cordova.cordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;

import com.fenvetix.platform.core.cordova.ConfigXmlParser;
import com.fenvetix.platform.core.cordova.CordovaInterfaceImpl;
import com.fenvetix.platform.core.cordova.CordovaWebViewImpl;
import com.fenvetix.platform.core.cordova.engine.SystemWebViewEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.bill.util.AppUtils;
import app.config2.AppManager;

/**
 * The payment code page's calls to the registered QRPaymentPlugin, on the app's web screen:
 * generate gives the code of the time step the server's time falls in (RFC 6238's SHA-1 test
 * secret), QRDESDecrypt opens the tokens encrypted with the user's key, and the action list's
 * choice tapped goes back to the page as its code.
 */
@RunWith(RobolectricTestRunner.class)
public class QRPaymentPluginJobTest {
    CordovaWebViewImpl webView;

    @Before
    public void openWebScreen() {
        Activity activity = Robolectric.buildActivity(com.fenvetix.android.app.BaseSTActivity.class).setup().get();
        webView = new CordovaWebViewImpl(new SystemWebViewEngine(activity));
        webView.init(new CordovaInterfaceImpl(activity), ConfigXmlParser.parse(activity));
    }

    private String call(String action, String args) {
        return webView.getBridge().jsExec("QRPaymentPlugin", action, "QR1", args);
    }

    private String generateAt(long serverTime) {
        String messages = call("generate", "[{\"TokenKey\":\"GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ\","
                + "\"QRCodeToken\":\"123456\",\"interval\":30,\"ServerTime\":" + serverTime + "}]");
        Matcher m = Pattern.compile("\"QR1\",true,1,\\[\"(\\d+)\"\\]").matcher(messages);
        assertTrue(messages, m.find());
        return m.group(1);
    }

    /** RFC 4226's six-digit code of the step under the test secret "12345678901234567890". */
    private static String totpOfStep(long step) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("12345678901234567890".getBytes(StandardCharsets.US_ASCII), "HmacSHA1"));
        byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        int o = h[19] & 0xf;
        int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
        return String.format("%06d", bin % 1000000);
    }

    /** The code's card digits are the card's plus the time code's product with its check digits. */
    private static void assertCodeOf(String totp, String code) {
        String seedlum = code.substring(9, 12);
        String product = new BigInteger(totp + totp).multiply(new BigInteger(seedlum)).toString();
        StringBuilder card = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            card.append(("123456".charAt(i) - '0' + product.charAt(i) - '0') % 10);
        }
        assertEquals(code, "812" + card + seedlum, code.substring(0, 12));
    }

    @Test
    public void generateFollowsTheTimeStep() throws Exception {
        long step = System.currentTimeMillis() / 30000 + 10;
        String first = generateAt(step * 30000 + 1000);
        String next = generateAt((step + 1) * 30000 + 1000);
        assertCodeOf(totpOfStep(step), first);
        assertCodeOf(totpOfStep(step + 1), next);
    }

    @Test
    public void generateWithoutTokensAnswersTheFailure() {
        String messages = String.valueOf(call("generateWalMarkCode", "[{\"TokenKey\":\"\",\"QRCodeToken\":\"\",\"interval\":30}]"));
        assertTrue(messages, messages.contains("\"QR1\",true,1,[-1]"));
    }

    @Test
    public void actionListShowsItsChoicesAndATapAnswersTheChoice() throws Exception {
        call("actionListDialog", "[]");
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String[] words = {"支付设置", "使用说明", "暂停使用", "取消"};
        int[] ids = {R.id.zhifushezhiView, R.id.shiyongshuomingView, R.id.zantingshiyongView, R.id.cancelView};
        for (int i = 0; i < ids.length; i++) {
            TextView choice = list.getContentView().findViewById(ids[i]);
            assertEquals(words[i], choice.getText().toString());
            assertTrue(words[i], choice.getHeight() >= 48 * choice.getResources().getDisplayMetrics().density);
        }
        StartApp.tap(list.getContentView().findViewById(R.id.zantingshiyongView));
        assertFalse(list.isShowing());
        String messages = shadowOf((WebView) webView.getView()).getLastEvaluatedJavascript(); // the answer reached the page
        assertTrue(messages, messages.contains("\"QR1\",true,1,[1]"));
    }

    @Test
    public void qrDesDecryptOpensTokensEncryptedWithTheUsersKey() throws Exception {
        AppManager.getInstance().userSession.userInfo.workKey = "WK-7";
        byte[] key = new BigInteger("10" + AppUtils.toDecryptKey("WK-7"), 16).toByteArray();
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 1, 8, "DES"));
        String seed = Base64.encodeToString(des.doFinal("GEZDGNBV".getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        String counter = Base64.encodeToString(des.doFinal("42".getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);

        String messages = call("QRDESDecrypt", "[{\"QRCodeToken\":\"" + seed + "\",\"TokenKey\":\"" + counter + "\"}]");
        assertTrue(messages, messages.contains("\"QRCodeToken\":\"GEZDGNBV\"") && messages.contains("\"TokenKey\":\"42\""));
    }
}
