package com.fenvetix.android.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.login.fragment.LoginFragment;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering from the login screen: the phone number gets an SMS code request at the server
 * (here on this machine); a touch on an agreement's name opens its text, whose box names it, and agreeing ticks its box;
 * the typed code is checked there; a refusal shows its message and stays, an accepted code goes on
 * to setting the password.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {
    volatile String smsBody;
    volatile String verifyBody;
    volatile String verifyAnswer;
    volatile String agreementBody;

    @Test
    public void codeIsRequestedThenCheckedAndAnAcceptedCodeGoesOnToThePassword() throws Exception {
        HttpServer server = StartApp.serve((path, body) -> {
            String answer = "{\"_ReturnCode\":\"\",\"_ReturnData\":{}}";
            if (path.endsWith("/common/checkUserInvalid.do")) {
                answer = "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"SMSToken\":\"S77\"}}";
            } else if (path.endsWith("/common/getSMSCodeNoLoginSMSToken.do")) {
                smsBody = body;
            } else if (path.endsWith("/common/verifySMSCodeNologin.do")) {
                verifyBody = body;
                answer = verifyAnswer;
            } else if (path.endsWith("/querySignAgrtByProductCd.do")) {
                answer = "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"unSignList\":[{\"agrtType\":\"A1\",\"agrtName\":\"注册服务协议\",\"checkFlag\":\"0\"}]}}";
            } else if (path.endsWith("/queryAgrtInfo.do")) {
                agreementBody = body;
                answer = "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"agrtContent\":\"<p>协议正文</p>\"}}";
            }
            return answer;
        });
        try {
            LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            StartApp.settle();
            StartApp.tap(((LoginFragment) loginActivity.fragments.get(0)).regButton);
            RegisterActivity activity = (RegisterActivity) StartApp.start(started(loginActivity, RegisterActivity.class));
            // no wordless line and box above the phone field: the agreements are the list's rows
            assertFalse(activity.findViewById(R.id.plat_activity_register_agreement_textview).isShown());
            assertFalse(activity.findViewById(R.id.plat_activity_register_checkbox).isShown());

            activity.phoneEdit.setText("138 1234 5678");
            StartApp.tap(activity.sendCodeButton);
            StartApp.settle();
            assertTrue(String.valueOf(smsBody), smsBody.contains("13812345678"));
            assertTrue(smsBody, smsBody.contains("S77"));
            assertFalse(activity.sendCodeButton.isEnabled());

            View row = activity.agreementList.getChildAt(0);
            TextView name = row.findViewById(R.id.plat_activity_register_agreement_textview);
            CheckBox box = row.findViewById(R.id.plat_activity_register_checkbox);
            assertEquals("注册服务协议", name.getText().toString());
            StartApp.tap(name); // the row takes the touch: the agreement's text opens
            // the list clicks the row once it has shown pressed, a moment after the finger lifts
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
            StartApp.settle();
            assertTrue(String.valueOf(agreementBody), agreementBody.contains("A1"));
            AlertDialog agreement = (AlertDialog) activity.presenter.getDialog();
            assertTrue(agreement.isShowing());
            assertEquals("注册服务协议", Shadows.shadowOf(agreement).getTitle().toString());
            CheckBox agreeBox = (CheckBox) ((ViewGroup) Shadows.shadowOf(agreement).getView()).getChildAt(1);
            assertEquals("我已阅读并同意注册服务协议", agreeBox.getText().toString());
            assertFalse(box.isChecked());
            StartApp.tap(agreement.getButton(DialogInterface.BUTTON_POSITIVE));
            StartApp.settle();
            assertTrue(box.isChecked());

            activity.messageEdit.setText("123456");
            verifyAnswer = "{\"_ReturnCode\":\"sms_error\",\"_ReturnMsg\":\"验证码错误\"}";
            StartApp.tap(activity.nextButton);
            StartApp.settle();
            assertTrue(String.valueOf(verifyBody), verifyBody.contains("123456"));
            TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
            assertEquals("验证码错误", toast.getText().toString());
            assertNull(started(activity, SetPasswordActivity.class));

            verifyAnswer = "{\"_ReturnCode\":\"\",\"_ReturnData\":{}}";
            StartApp.tap(activity.nextButton);
            StartApp.settle();
            Intent next = started(activity, SetPasswordActivity.class);
            assertEquals("13812345678", next.getStringExtra("login_name"));
            assertEquals(555, next.getIntExtra("type", 0));
        } finally {
            server.stop(0);
        }
    }

    /** An unticked agreement scrolled out of view keeps the code from being checked. */
    @Test
    public void anUntickedAgreementOutOfViewStopsTheCodeCheck() throws Exception {
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= 30; i++) {
            list.append(i == 1 ? "" : ",").append("{\"agrtType\":\"A").append(i).append("\",\"agrtName\":\"协议")
                    .append(i).append("\",\"checkFlag\":\"").append(i < 30 ? "1" : "0").append("\"}");
        }
        HttpServer server = StartApp.serve((path, body) -> {
            if (path.endsWith("/common/verifySMSCodeNologin.do")) {
                verifyBody = body;
            } else if (path.endsWith("/querySignAgrtByProductCd.do")) {
                return "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"unSignList\":[" + list + "]}}";
            }
            return "{\"_ReturnCode\":\"\",\"_ReturnData\":{}}";
        });
        try {
            RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            StartApp.settle();
            assertTrue(activity.agreementList.getLastVisiblePosition() < 29); // the last agreement is out of view
            activity.phoneEdit.setText("13812345678");
            activity.messageEdit.setText("123456");
            StartApp.tap(activity.nextButton);
            StartApp.settle();
            assertNull(verifyBody);
            assertEquals("请查看并勾选注册相关协议", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }

    /**
     * The slide check open while the screen turns closes with the old screen; send opens it
     * anew, and a drag to its end sends the code.
     */
    @Test
    public void theScreenTurningWhileTheSlideCheckIsOpenLeavesSendingWorking() throws Exception {
        HttpServer server = StartApp.serve((path, body) -> {
            if (path.endsWith("/querySlideFlag.do")) {
                return "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"SlideFlag\":\"1\"}}";
            } else if (path.endsWith("/common/getSMSCodeNoLoginSMSToken.do")) {
                smsBody = body;
            }
            return "{\"_ReturnCode\":\"\",\"_ReturnData\":{}}";
        });
        try {
            ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
            StartApp.settle();
            controller.get().phoneEdit.setText("13812345678");
            StartApp.tap(controller.get().sendCodeButton);
            assertTrue(controller.get().imageCodeDialog.getDialog().isShowing());
            controller.recreate(); // the screen turns
            StartApp.settle();
            RegisterActivity activity = controller.get();
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("SlideDialog"));
            StartApp.tap(activity.sendCodeButton);
            SeekBar slider = (SeekBar) ((ViewGroup) Shadows.shadowOf((AlertDialog) activity.imageCodeDialog.getDialog()).getView()).getChildAt(1);
            View root = slider.getRootView();
            int[] at = new int[2];
            slider.getLocationInWindow(at);
            float y = at[1] + slider.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            for (int i = 0; i < 4; i++) { // a finger drags the slider from its start past its end
                root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, actions[i], at[0] + i * slider.getWidth() / 2f, y, 0));
            }
            StartApp.settle();
            assertTrue(String.valueOf(smsBody), smsBody.contains("13812345678"));
        } finally {
            server.stop(0);
        }
    }

    /** The next started intent for the given screen (others, such as the keyboard's, are passed over). */
    static Intent started(android.app.Activity from, Class<?> screen) {
        for (Intent i; (i = Shadows.shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }
}
