package com.fenvetix.android.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.login.fragment.LoginFragment;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.shadows.NativeCrypto;
import com.fenvetix.shadows.ShadowCKbdJniLib;
import com.sun.net.httpserver.HttpServer;

import app.config2.AppManager;
import app.ui.dialog.AlertDialogFragment;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * Logging in on the login screen: phone and keyboard password go to the server (here on this
 * machine) encrypted; a refusal shows its message and keeps the user out, a success logs the user
 * in and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    volatile String loginAnswer;
    volatile String loginBody;

    @Test
    public void refusedLoginShowsItsMessageAndAcceptedLoginLogsInAndCloses() throws Exception {
        HttpServer server = StartApp.serve((path, body) -> {
            String answer = "{\"_ReturnCode\":\"\",\"_ReturnData\":{}}";
            if (path.endsWith("/common/loginPre.do")) {
                answer = "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"LoginToken\":\"T1\",\"NeedImgToken\":\"0\"}}";
            } else if (path.endsWith("/common/login.do")) {
                loginBody = body;
                answer = loginAnswer;
            }
            return answer;
        });
        try {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            StartApp.settle();
            LoginFragment login = (LoginFragment) activity.fragments.get(0);
            login.phoneEditText.setText("138 1234 5678");
            ShadowCKbdJniLib.press(login.passEdit.kbdJni.handle, "secret99");
            StartApp.settle();
            login.checkBox.setChecked(false);

            loginAnswer = "{\"_ReturnCode\":\"password_error\",\"_ReturnMsg\":\"密码错误\"}";
            login.loginButton.performClick();
            StartApp.settle();
            assertEquals("13812345678", decrypt(field("LoginName")));
            assertEquals("secret99", decrypt(field("Password")));
            AlertDialogFragment dialog = (AlertDialogFragment) activity.getSupportFragmentManager().getFragments()
                    .stream().filter(f -> f instanceof AlertDialogFragment).findFirst().get();
            assertEquals("密码错误", dialog.messageView.getText().toString());
            assertFalse(AppManager.getInstance().userSession.userInfo.loggedIn);
            assertFalse(activity.isFinishing());

            loginAnswer = "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"CoreUserId\":\"U1\",\"Mobile\":\"13812345678\","
                    + "\"WalletFlag\":\"1\",\"DeviceFlag\":\"1\"}}";
            loginBody = null;
            login.loginButton.performClick();
            StartApp.settle();
            assertEquals("13812345678", decrypt(field("LoginName")));
            assertTrue(AppManager.getInstance().userSession.userInfo.loggedIn);
            assertEquals("13812345678", AppManager.getInstance().userSession.userInfo.mobile);
            assertEquals("13812345678", ApplicationEx.getInstance().session.user.mobile); // the platform code's user
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Logs in on the login screen that from has opened for its result, as a user does (phone and
     * keyboard password; the server answers), and hands the result back to from.
     */
    public static LoginActivity logIn(Activity from) throws Exception {
        ShadowActivity.IntentForResult toLogin = Shadows.shadowOf(from).getNextStartedActivityForResult();
        LoginActivity activity = (LoginActivity) StartApp.start(toLogin.intent);
        LoginFragment login = (LoginFragment) activity.fragments.get(0);
        login.phoneEditText.setText("138 1234 5678");
        ShadowCKbdJniLib.press(login.passEdit.kbdJni.handle, "secret99");
        StartApp.settle();
        login.checkBox.setChecked(false);
        login.loginButton.performClick();
        StartApp.settle();
        Shadows.shadowOf(from).receiveResult(toLogin.intent, Shadows.shadowOf(activity).getResultCode(), Shadows.shadowOf(activity).getResultIntent());
        StartApp.settle();
        return activity;
    }

    private String field(String name) {
        Matcher m = Pattern.compile("\"" + name + "\":\"([0-9A-F]+)\"").matcher(String.valueOf(loginBody));
        assertTrue(String.valueOf(loginBody), m.find());
        return m.group(1);
    }

    /** What the server reads: the hex RSA text opened with the login private key. */
    private static String decrypt(String hex) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(NativeCrypto.privateKey("login"), Base64.NO_WRAP))));
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
    }
}
