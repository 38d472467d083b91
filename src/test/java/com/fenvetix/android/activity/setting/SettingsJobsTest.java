package com.fenvetix.android.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.login.ForgetPasswordActivity;
import com.fenvetix.android.activity.main.HomeLifeMineTabsTest;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.activity.paypwd.PayPwdChangeActivity;
import com.fenvetix.android.activity.paypwd.PayPwdFindActivity;
import com.fenvetix.android.activity.paypwd.PayPwdSetActivity;
import com.fenvetix.android.activity.paypwd.PayPwdSetQuestionActivity;
import com.fenvetix.android.activity.protocal.ProtocalActivity;
import com.fenvetix.android.activity.common.LKLWebViewActivity;
import com.fenvetix.android.activity.setting.accountsafe.PasswordManageActivity;
import com.fenvetix.android.activity.setting.accountsafe.gesturepassword.OpenGesturePasswordActivity;
import com.fenvetix.android.activity.setting.accountsafe.managepassword.InputCurrentPWActivity;
import com.fenvetix.android.activity.setting.devicemanager.DeviceManagerActivity;
import com.fenvetix.android.activity.setting.more.AboutUsActivity;
import com.fenvetix.android.activity.setting.more.FeedbackActivity;
import com.fenvetix.android.activity.setting.more.SelfServiceActivity;
import com.fenvetix.android.activity.setting.personalsetting.PersonalSettingActivity;
import com.fenvetix.android.activity.setting.replaceuserphone.ReplaceUserNewPhoneActivity;
import com.fenvetix.android.activity.setting.replaceuserphone.ReplaceUserPhoneCompleteActivity;
import com.fenvetix.android.activity.setting.safe.AuthorityManageActivity;
import com.fenvetix.android.activity.setting.safe.AuthorityServiceActivity;
import com.fenvetix.android.activity.setting.safe.FindPayPasswordListActivity;
import com.fenvetix.android.activity.setting.safe.LoginSettingActivity;
import com.fenvetix.android.activity.setting.safe.PaymentSettingActivity;
import com.fenvetix.android.activity.setting.safe.PermissionsDetailsActivity;
import com.fenvetix.android.activity.setting.safe.PermissionsGuideActivity;
import com.fenvetix.android.activity.setting.safe.SafetyActivity;
import com.fenvetix.android.activity.setting.userinfo.SettingMoreActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.koalaui.component.CountdownInputBoxView;
import com.fenvetix.koalaui.component.LabelSwitch;
import com.fenvetix.koalaui.component.SingleLineTextView;
import com.fenvetix.shadows.ShadowCKbdJniLib;
import com.fenvetix.weex.LWXRenderActivity;
import com.sun.net.httpserver.HttpServer;

import app.config2.AppManager;
import cn.zalreria.iprotect.plugin.CKbdActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings reached from the Mine tab's rows: logout shows login and logging in again shows the
 * main screen; each settings screen labels its rows and a tap opens the row's screen (个人设置's
 * avatar picker: the album or the camera, or 取消); 密码管理 shows
 * the pay-password rows of the user's state; 安全保障's
 * 确认手机号 shows only with its page; the new bound phone's SMS code reaches the server as typed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SettingsJobsTest {
    final List<String> requests = new CopyOnWriteArrayList<>();
    volatile String confirmPhonePage; // the ConfigValue of confimPhoneWeexUrl; null: none configured
    volatile String userFields = ""; // more fields of the user (the one openLoggedIn logs in) in login.do's answer
    HttpServer server;

    /** The backend on this machine; started once the app has set its base URL. */
    void serve() throws Exception {
        server = StartApp.serve((path, body) -> {
            requests.add(path + " " + body);
            String data = "{}";
            if (path.endsWith("/common/loginPre.do")) {
                data = "{\"LoginToken\":\"T1\",\"NeedImgToken\":\"0\"}";
            } else if (path.endsWith("/common/login.do")) {
                data = "{\"CoreUserId\":\"U1\",\"Mobile\":\"13812345678\",\"CustomerName\":\"张三\",\"AuthFlag\":\"1\",\"WalletFlag\":\"1\",\"DeviceFlag\":\"1\"" + userFields + "}";
            } else if (body.contains("confimPhoneWeexUrl") && confirmPhonePage != null) {
                data = "{\"ConfigValue\":\"" + confirmPhonePage + "\"}";
            }
            return "{\"_ReturnCode\":\"\",\"_ReturnData\":" + data + "}";
        });
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void logoutFromSettingsShowsLoginAndLoggingInAgainShowsTheMainScreen() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        serve();
        MainActivity shown = logOutAndIn(main, "");
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/pmobile/common/logout.do ")));
        assertTrue(AppManager.getInstance().userSession.userInfo.loggedIn);
        assertNotNull(shown.findViewById(R.id.realTabContent));
    }

    @Test
    public void eachSettingsScreenLabelsItsRowsAndATapOpensTheirScreens() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        serve();
        Activity settings = fromMine(main, "设置");
        Activity accountSafe = StartApp.start(opens(settings, R.id.id_accountsafe, "账户安全", AccountSafeActivity.class));
        opens(accountSafe, R.id.id_passwordmanager, "密码管理", PasswordManageActivity.class);
        assertEquals("小额免密支付已关闭", label((View) accountSafe.findViewById(R.id.wont_input_paypwd).getParent()));
        assertEquals(View.GONE, accountSafe.findViewById(R.id.id_safecheck).getVisibility());
        opens(settings, R.id.id_devicemanager, "设备管理", DeviceManagerActivity.class);
        assertEquals(View.GONE, settings.findViewById(R.id.id_userSetup).getVisibility());
        Activity more = StartApp.start(opens(settings, R.id.id_more, "更多", SettingMoreActivity.class));
        opens(more, R.id.id_beginnerguide, "新手指引", ProtocalActivity.class);
        Activity about = StartApp.start(opens(more, R.id.id_aboutus, "关于我们", AboutUsActivity.class));
        opens(about, R.id.fenvetix_privacy_agreement_textview, "《隐私政策》", LKLWebViewActivity.class);
        opens(more, R.id.id_feedback, "意见反馈", FeedbackActivity.class);
        opens(more, R.id.id_selfservice, "自助服务", SelfServiceActivity.class);
        assertEquals("检查更新", label(more.findViewById(R.id.id_checkupdate)));

        Activity personal = fromMine(main, "个人设置");
        ImageView photo = personal.findViewById(R.id.wodeUserPhoto); // the avatar shows its placeholder and a tap opens the picker
        assertTrue(photo.isShown() && photo.getDrawable() != null && photo.getHeight() >= 48 * photo.getResources().getDisplayMetrics().density);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(personal.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // FileProvider keeps each authority's roots in a static map for the process; every Robolectric
        // test has its own external cache dir, so drop roots an earlier test in this JVM cached.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        pick(personal, photo, R.id.id_select_photo_image, "从相册选择");
        assertEquals(Intent.ACTION_PICK, shadowOf(personal).getNextStartedActivity().getAction());
        pick(personal, photo, R.id.id_take_photo_image, "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(personal).getNextStartedActivity().getAction());
        pick(personal, photo, R.id.id_cancel, "取消");
        assertEquals("退出登录", ((Button) personal.findViewById(R.id.plat_logout_button)).getText().toString());
        opens(personal, R.id.id_beginnerguide, "新手指引", ProtocalActivity.class);
        opens(personal, R.id.id_private_policy, "隐私政策", LKLWebViewActivity.class);
        opens(personal, R.id.id_aboutus, "关于我们", AboutUsActivity.class);
        assertEquals("检查更新", label(personal.findViewById(R.id.id_checkupdate)));
        Activity safety = StartApp.start(opens(personal, R.id.id_safety, "安全保障", SafetyActivity.class));
        opens(safety, R.id.id_devicemanager, "设备管理", DeviceManagerActivity.class);
        Activity loginSetting = StartApp.start(opens(safety, R.id.id_login_setting, "登录设置", LoginSettingActivity.class));
        opens(loginSetting, R.id.id_managepwd_change_loginpwd, "修改登录密码", InputCurrentPWActivity.class);
        opens(loginSetting, R.id.id_ForgetPwd, "忘记密码", ForgetPasswordActivity.class);
        assertEquals("手势密码", label((View) loginSetting.findViewById(R.id.id_gesture).getParent()));
        Activity agreements = StartApp.start(opens(safety, R.id.id_agreements, "授权协议", AuthorityManageActivity.class));
        opens(agreements, R.id.rl_authoritymanage_agreement, "服务授权与协议", LWXRenderActivity.class);
        Activity service = StartApp.start(opens(agreements, R.id.rl_authoritymanage_service, "授权服务管理", AuthorityServiceActivity.class));
        assertEquals(0, opens(service, R.id.rl_authorityservice_message, "通知权限", PermissionsDetailsActivity.class).getIntExtra("uiType", -1));
        Intent toLocation = opens(service, R.id.rl_authorityservice_address, "定位功能", PermissionsDetailsActivity.class);
        assertEquals(1, toLocation.getIntExtra("uiType", -1));
        opens(StartApp.start(toLocation), R.id.bt_action, "如何开启定位功能？", PermissionsGuideActivity.class);
        Activity payment = StartApp.start(opens(safety, R.id.id_payment_setting, "支付设置", PaymentSettingActivity.class));
        opens(payment, R.id.id_managepwd_set_pay_pwd, "设置支付密码", PayPwdSetActivity.class);
        assertEquals("小额免密支付", label((View) payment.findViewById(R.id.id_wont_paypwd).getParent()));

        main = logOutAndIn(main, ",\"TrsPasswordFlag\":\"1\""); // with a pay password, 找回支付密码 shows
        safety = StartApp.start(opens(fromMine(main, "个人设置"), R.id.id_safety, "安全保障", SafetyActivity.class));
        payment = StartApp.start(opens(safety, R.id.id_payment_setting, "支付设置", PaymentSettingActivity.class));
        Activity find = StartApp.start(opens(payment, R.id.id_managepwd_find_pay_pwd, "找回支付密码", FindPayPasswordListActivity.class));
        assertEquals("密保问题找回", label(find.findViewById(R.id.encrypted_find)));
        opens(find, R.id.auth_find, "肖像认证找回", LWXRenderActivity.class);
    }

    @Test
    public void passwordManageShowsTheRowsOfThePayPasswordState() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        serve();
        Activity passwords = passwordManage(main); // no pay password: only 设置支付密码 of the pay rows
        opens(passwords, R.id.id_managepwd_set_pay_pwd, "设置支付密码", PayPwdSetActivity.class);
        assertFalse(passwords.findViewById(R.id.id_managepwd_change_pay_pwd).isShown());
        assertFalse(passwords.findViewById(R.id.id_managepwd_find_pay_pwd).isShown());
        assertFalse(passwords.findViewById(R.id.id_managepwd_set_pay_pwd_problem).isShown());
        opens(passwords, R.id.id_managepwd_change_loginpwd, "修改登录密码", InputCurrentPWActivity.class);
        opens(passwords, R.id.id_managepwd_change_gesturepwd, "修改手势密码", OpenGesturePasswordActivity.class);

        main = logOutAndIn(main, ",\"TrsPasswordFlag\":\"1\""); // a pay password without security questions
        passwords = passwordManage(main);
        assertFalse(passwords.findViewById(R.id.id_managepwd_set_pay_pwd).isShown());
        opens(passwords, R.id.id_managepwd_change_pay_pwd, "修改支付密码", PayPwdChangeActivity.class);
        opens(passwords, R.id.id_managepwd_set_pay_pwd_problem, "设置密保问题", PayPwdSetQuestionActivity.class);

        main = logOutAndIn(main, ",\"TrsPasswordFlag\":\"1\",\"QuestionFlag\":\"1\""); // and its questions: 找回支付密码 fetches them and opens its page
        passwords = passwordManage(main);
        assertFalse(passwords.findViewById(R.id.id_managepwd_set_pay_pwd_problem).isShown());
        View find = passwords.findViewById(R.id.id_managepwd_find_pay_pwd);
        assertEquals("找回支付密码", label(find));
        assertTrue(find.isShown() && find.getHeight() >= 48 * find.getResources().getDisplayMetrics().density);
        StartApp.tap(find);
        StartApp.settle();
        assertEquals(PayPwdFindActivity.class.getName(), shadowOf(passwords).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void confirmPhoneRowShowsOnlyWithItsPageAndThenOpensIt() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn(); // its login answer: AuthFlag 1
        serve();
        Intent toSafety = opens(fromMine(main, "个人设置"), R.id.id_safety, "安全保障", SafetyActivity.class);
        Activity safety = StartApp.start(toSafety);
        assertEquals(View.GONE, safety.findViewById(R.id.id_safety_confirm_phone_num).getVisibility());

        confirmPhonePage = "lwx://confirmPhone/Index";
        safety = StartApp.start(toSafety);
        Intent page = opens(safety, R.id.id_safety_confirm_phone_num, "确认手机号", LWXRenderActivity.class);
        assertEquals("confirmPhone/Index.js", page.getStringExtra("url"));
    }

    @Test
    public void newPhoneSmsCodeReachesTheServerAsTyped() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        serve();
        Activity accountSafe = StartApp.start(opens(fromMine(main, "设置"), R.id.id_accountsafe, "账户安全", AccountSafeActivity.class));
        View replace = accountSafe.findViewById(R.id.id_replacephonenumber);
        assertEquals("更换手机号", label(replace)); // the first commit hides the row (GONE); its click opens the flow
        replace.performClick();
        Activity first = StartApp.start(shadowOf(accountSafe).getNextStartedActivity()); // the code to the current phone
        CountdownInputBoxView code = first.findViewById(R.id.activity_settings_real_name_getverifycode);
        StartApp.tap(code.getCodeButton);
        StartApp.settle();
        code.editText.setText("445566");
        StartApp.tap(first.findViewById(R.id.id_common_guide_button));
        StartApp.settle();
        Intent toIdCard = shadowOf(first).getNextStartedActivityForResult().intent;
        Activity idCard = StartApp.start(toIdCard);
        ((EditText) idCard.findViewById(R.id.plat_activity_input_verifycode_edittext)).setText("11010519491231002X");
        StartApp.tap(idCard.findViewById(R.id.id_common_guide_button));
        StartApp.settle();
        shadowOf(first).receiveResult(toIdCard, shadowOf(idCard).getResultCode(), null);
        ReplaceUserNewPhoneActivity screen = (ReplaceUserNewPhoneActivity) StartApp.start(shadowOf(first).getNextStartedActivity());
        CountdownInputBoxView field = screen.findViewById(R.id.activity_settings_real_name_getverifycode);
        field.editText.setText("13900001111");
        assertEquals("获取短信验证码", field.getCodeButton.getText().toString());
        StartApp.tap(field.getCodeButton);
        StartApp.settle();
        field.editText.setText("112233");
        assertEquals("112 233", field.editText.getText().toString());
        StartApp.tap(screen.findViewById(R.id.id_common_guide_button));
        StartApp.settle();
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/pmobile/common/verifySMSCode.do ")
                && r.contains("\"Mobile\":\"13900001111\"") && r.contains("\"SMSCode\":\"112233\"")));
        assertEquals(ReplaceUserPhoneCompleteActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smallPaymentWithoutPasswordTurnsOnAndOffWithThePayPassword() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        serve();
        main = logOutAndIn(main, ",\"TrsPasswordFlag\":\"1\",\"QuestionFlag\":\"1\",\"TerminalId\":\"T1\",\"WorkKey\":\"W1\",\"PinKey\":\"P1\"");
        Activity safety = StartApp.start(opens(fromMine(main, "个人设置"), R.id.id_safety, "安全保障", SafetyActivity.class));
        Activity payment = StartApp.start(opens(safety, R.id.id_payment_setting, "支付设置", PaymentSettingActivity.class));
        for (String state : new String[]{"1", "0"}) { // on, then off again
            StartApp.tap(((LabelSwitch) payment.findViewById(R.id.id_wont_paypwd)).switchButton);
            StartApp.settle();
            View dialog = DialogController.getInstance().dialog.getDialog().findViewById(R.id.id_password).getRootView();
            dialog.findViewById(R.id.id_password).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
            CKbdActivity keyboard = Robolectric.buildActivity(CKbdActivity.class, shadowOf(payment).getNextStartedActivity()).setup().get();
            ShadowCKbdJniLib.press(keyboard.jni.handle, "123456");
            keyboard.mainSurface.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 50, 0));
            StartApp.settle();
            StartApp.tap(dialog.findViewById(R.id.alert_dialog_right_button)); // 确定
            StartApp.settle();
            assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/pmobile/setting/noPasswordPay.do ")
                    && r.contains("\"State\":\"" + state + "\"")));
            assertEquals(state.equals("1"), AppManager.getInstance().userSession.userInfo.noPwdFlag);
        }
    }

    /** Taps the Mine tab's row of this title and starts the screen it opens. */
    public static Activity fromMine(MainActivity main, String title) throws Exception {
        main.mTabHost.setCurrentTabByTag("我的");
        StartApp.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list takes a second tap within 800 ms as a double tap
        RecyclerView list = main.findViewById(R.id.woDeRecyclerView);
        HomeLifeMineTabsTest.tap(list, HomeLifeMineTabsTest.row(list, title));
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next.getComponent() == null) { // permission requests the screens made before
            next = shadowOf(main).getNextStartedActivity();
        }
        return StartApp.start(next);
    }

    /**
     * 设置's 退出登录 logs the user out and shows the login screen, where the user logs in again;
     * login.do answers with these more fields of the user.
     */
    MainActivity logOutAndIn(MainActivity main, String fields) throws Exception {
        Activity settings = fromMine(main, "设置");
        Button logout = settings.findViewById(R.id.plat_logout_button);
        assertEquals("退出登录", logout.getText().toString());
        StartApp.tap(logout);
        StartApp.settle();
        assertFalse(AppManager.getInstance().userSession.userInfo.loggedIn);
        userFields = fields;
        MainActivity shown = handOn(main, shadowOf(settings).getNextStartedActivity());
        HomeLifeMineTabsTest.logIn(shown);
        return shown;
    }

    /** 设置 → 账户安全 → 密码管理, each by a tap on its row. */
    private static Activity passwordManage(MainActivity main) throws Exception {
        Activity accountSafe = StartApp.start(opens(fromMine(main, "设置"), R.id.id_accountsafe, "账户安全", AccountSafeActivity.class));
        return StartApp.start(opens(accountSafe, R.id.id_passwordmanager, "密码管理", PasswordManageActivity.class));
    }

    /**
     * The intent handed on as Android does with the manifest's launch mode: a standard activity
     * under CLEAR_TOP without SINGLE_TOP is made anew; any other mode keeps the running one, which
     * gets the intent through onNewIntent.
     */
    public static MainActivity handOn(MainActivity running, Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertEquals(MainActivity.class.getName(), info.name);
        if (info.launchMode == ActivityInfo.LAUNCH_MULTIPLE && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
            return (MainActivity) StartApp.start(new Intent(intent).setClassName(app, info.name));
        }
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(running), "controller");
        controller.newIntent(intent);
        StartApp.settle();
        return running;
    }

    /** The row shows its label at a tappable height, and a tap on it opens its screen (the intent returned). */
    private static Intent opens(Activity screen, int id, String label, Class<? extends Activity> target) {
        View row = screen.findViewById(id);
        assertEquals(label, label(row));
        assertTrue(label + " is " + row.getHeight() + "px", row.isShown() && row.getHeight() >= 48 * row.getResources().getDisplayMetrics().density);
        StartApp.tap(row);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(label, target.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A tap on the avatar opens the picker; the option shows its word at a tappable height, and a tap on it closes the picker. */
    private static void pick(Activity personal, View photo, int id, String word) {
        StartApp.tap(photo);
        PopupWindow picker = ((PersonalSettingActivity) personal).presenter.imagePicker.popup;
        shadowOf(Looper.getMainLooper()).idle();
        View option = picker.getContentView().findViewById(id);
        assertEquals(word, label(option));
        assertTrue(word + " is " + option.getHeight() + "px", option.getHeight() >= 48 * option.getResources().getDisplayMetrics().density);
        StartApp.tap(option);
        assertFalse(word, picker.isShowing());
    }

    private static String label(View row) {
        if (row instanceof SingleLineTextView) {
            return ((SingleLineTextView) row).getLeftText().getText().toString();
        }
        return row instanceof TextView ? ((TextView) row).getText().toString() : label(((ViewGroup) row).getChildAt(0));
    }
}
