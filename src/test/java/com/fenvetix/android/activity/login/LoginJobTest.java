package com.fenvetix.android.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.activity.main.MainTabsTest;
import com.fenvetix.android.activity.login.fragment.LoginFragment;
import com.fenvetix.android.common.securitykeyboard.SecurityEditText;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.shadows.NativeCrypto;
import com.fenvetix.shadows.ShadowCKbdJniLib;
import com.sun.net.httpserver.HttpServer;

import app.config2.AppManager;
import app.ui.dialog.AlertDialogFragment;
import cn.zalreria.iprotect.plugin.CKbdActivity;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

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
            StartApp.tap(login.loginButton);
            StartApp.settle();
            assertEquals("13812345678", decrypt(field("LoginName")));
            assertEquals("secret99", decrypt(field("Password")));
            assertEquals("密码错误", dialog(activity).messageView.getText().toString());
            assertFalse(AppManager.getInstance().userSession.userInfo.loggedIn);
            assertFalse(activity.isFinishing());

            loginAnswer = "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"CoreUserId\":\"U1\",\"Mobile\":\"13812345678\","
                    + "\"WalletFlag\":\"1\",\"DeviceFlag\":\"1\"}}";
            loginBody = null;
            StartApp.tap(login.loginButton);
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
     * Forgot password from the login screen's link: the SMS code goes out with the token that
     * validUser2 gave, the checked code leads to the new password, which the server takes.
     */
    @Test
    public void forgotPasswordChecksTheSmsCodeAndSetsTheNewPassword() throws Exception {
        Intent toLogin = loginIntent();
        Map<String, String> bodies = new ConcurrentHashMap<>();
        HttpServer server = StartApp.serve((path, body) -> {
            bodies.put(path.substring(path.lastIndexOf('/') + 1), body);
            return "{\"_ReturnCode\":\"\",\"_ReturnData\":" + (path.endsWith("/common/validUser2.do")
                    ? "{\"SMSToken\":\"S9\",\"AuthFlag\":\"0\"}" : "{}") + "}";
        });
        try {
            LoginActivity login = (LoginActivity) StartApp.start(toLogin);
            StartApp.tap(((LoginFragment) login.fragments.get(0)).forgetText);
            ForgetPasswordActivity forget = (ForgetPasswordActivity) StartApp.start(RegisterJobTest.started(login, ForgetPasswordActivity.class));
            forget.phoneEdit.setText("138 1234 5678");
            StartApp.tap(forget.sendMessageButton);
            StartApp.settle();
            assertTrue(String.valueOf(bodies), bodies.get("getSMSCodeNoLoginSMSToken.do").contains("S9"));
            forget.messageEdit.setText("654321");
            StartApp.tap(forget.nextButton);
            StartApp.settle();
            assertTrue(bodies.get("verifySMSCodeNologin.do").contains("654321"));

            SetPasswordActivity set = (SetPasswordActivity) StartApp.start(RegisterJobTest.started(forget, SetPasswordActivity.class));
            ShadowCKbdJniLib.press(set.passwordEdit.kbdJni.handle, "abc12345");
            ShadowCKbdJniLib.press(set.confirmPasswordEdit.kbdJni.handle, "abc12345");
            StartApp.settle();
            StartApp.tap(set.findViewById(R.id.plat_activity_setpassword_next_button));
            StartApp.settle();
            assertTrue(String.valueOf(bodies), bodies.get("setPwd.do").contains("13812345678"));
            assertTrue(dialog(set).messageView.getText().toString().startsWith("密码重置成功"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * A login on a new device (DeviceFlag 0) asks to verify it; confirming sends an SMS code and
     * opens device authentication, whose checked code lets the login finish.
     */
    @Test
    public void loginOnANewDeviceIsFinishedByTheSmsCode() throws Exception {
        Intent toLogin = loginIntent();
        Map<String, String> bodies = new ConcurrentHashMap<>();
        HttpServer server = StartApp.serve((path, body) -> {
            bodies.put(path.substring(path.lastIndexOf('/') + 1), body);
            return "{\"_ReturnCode\":\"\",\"_ReturnData\":" + (path.endsWith("/common/loginPre.do")
                    ? "{\"LoginToken\":\"T1\",\"NeedImgToken\":\"0\"}" : path.endsWith("/common/login.do")
                    ? "{\"CoreUserId\":\"U1\",\"Mobile\":\"13812345678\",\"WalletFlag\":\"1\",\"DeviceFlag\":\"0\"}" : "{}") + "}";
        });
        try {
            LoginActivity login = logIn(toLogin);
            assertFalse(login.isFinishing());
            StartApp.tap(dialog(login).rightButton);
            StartApp.settle();
            assertTrue(String.valueOf(bodies), bodies.containsKey("getSMSCode.do"));

            Intent toAuth = RegisterJobTest.started(login, DeviceAuthActivity.class);
            DeviceAuthActivity auth = (DeviceAuthActivity) StartApp.start(toAuth);
            auth.codeEdit.setText("654321");
            StartApp.tap(auth.findViewById(R.id.plat_activity_deviceauth_next_button));
            StartApp.settle();
            assertTrue(bodies.get("deviceAuth.do").contains("654321"));
            assertTrue(auth.isFinishing());
            Shadows.shadowOf(login).receiveResult(toAuth, Shadows.shadowOf(auth).getResultCode(), null);
            StartApp.settle();
            assertTrue(AppManager.getInstance().userSession.userInfo.deviceFlag);
            assertTrue(login.isFinishing());
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        } finally {
            server.stop(0);
        }
    }

    /**
     * The keyboard password's clear button shows while the field has focus and holds text, and
     * goes when the user moves on to the phone field.
     */
    @Test
    public void passwordClearButtonGoesWhenTheUserMovesToThePhone() throws Exception {
        Intent toLogin = loginIntent();
        HttpServer server = StartApp.serve((path, body) -> "{\"_ReturnCode\":\"\",\"_ReturnData\":{}}");
        try {
            LoginActivity activity = (LoginActivity) StartApp.start(toLogin);
            LoginFragment login = (LoginFragment) activity.fragments.get(0);
            StartApp.tap(login.passEdit);
            CKbdActivity keyboard = Robolectric.buildActivity(CKbdActivity.class,
                    RegisterJobTest.started(activity, CKbdActivity.class)).setup().get();
            ShadowCKbdJniLib.press(keyboard.jni.handle, "secret99");
            keyboard.mainSurface.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 50, 0));
            StartApp.settle();
            assertNotNull(login.passEdit.getCompoundDrawables()[2]);
            StartApp.tap(login.phoneEditText);
            assertNull(login.passEdit.getCompoundDrawables()[2]);
        } finally {
            server.stop(0);
        }
    }

    /** A tap on the keyboard password, after the phone, opens one keyboard screen. */
    @Test
    public void aTapOnThePasswordOpensOneKeyboard() throws Exception {
        LoginActivity activity = (LoginActivity) StartApp.start(loginIntent());
        LoginFragment login = (LoginFragment) activity.fragments.get(0);
        StartApp.tap(login.phoneEditText);
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) { // what the screen opened so far
        }
        StartApp.tap(login.passEdit);
        assertNotNull(RegisterJobTest.started(activity, CKbdActivity.class));
        assertNull(RegisterJobTest.started(activity, CKbdActivity.class));
    }

    /** A keyboard password field that takes focus before its keyboard is set up opens none. */
    @Test
    public void aPasswordFocusedBeforeItsKeyboardIsSetUpOpensNone() throws Exception {
        LoginActivity activity = (LoginActivity) StartApp.start(loginIntent());
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) { // what the screen opened so far
        }
        SecurityEditText field = new SecurityEditText(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(field);
        assertTrue(field.requestFocus());
        assertNull(RegisterJobTest.started(activity, CKbdActivity.class));
    }

    /** The login screen as the program opens it for a user not logged in: the main screen's 我的 tab. */
    private static Intent loginIntent() throws Exception {
        MainActivity main = MainTabsTest.openMain();
        main.mTabHost.setCurrentTabByTag("我的");
        StartApp.settle();
        return RegisterJobTest.started(main, LoginActivity.class);
    }

    /** The screen's alert, waiting a few settles for the server's answer that opens it. */
    private static AlertDialogFragment dialog(androidx.fragment.app.FragmentActivity activity) throws InterruptedException {
        for (int i = 0; ; i++) {
            java.util.Optional<androidx.fragment.app.Fragment> shown = activity.getSupportFragmentManager().getFragments()
                    .stream().filter(f -> f instanceof AlertDialogFragment).findFirst();
            if (shown.isPresent() || i == 10) {
                return (AlertDialogFragment) shown.get();
            }
            StartApp.settle();
        }
    }

    /** Starts the login screen, types a phone and a keyboard password and taps 登录. */
    public static LoginActivity logIn(Intent toLogin) throws Exception {
        LoginActivity login = (LoginActivity) StartApp.start(toLogin);
        LoginFragment form = (LoginFragment) login.fragments.get(0);
        form.phoneEditText.setText("138 1234 5678");
        ShadowCKbdJniLib.press(form.passEdit.kbdJni.handle, "secret99");
        StartApp.settle();
        form.checkBox.setChecked(false);
        StartApp.tap(form.loginButton);
        StartApp.settle();
        return login;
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
