package com.fenvetix.android.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.main.HomeLifeMineTabsTest;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.activity.main.MainTabsTest;
import com.fenvetix.koalartc.CallActivity;
import com.fenvetix.koalartc.KoalaRTC;
import com.fenvetix.mediartc.MediaRtcEngine;
import com.fenvetix.sip.SipApp;
import com.sun.net.httpserver.HttpServer;

import app.bundle.upgrade2.Bundle2;
import app.bundle.upgrade2.UpgradeConfigStore;
import app.rtc.RtcManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.AuthCredInfo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Logged in through the login screen, the video-call screen (更多's 视频通话, opened through the
 * launcher config) starts the RTC service, which registers the user with the RTC server this
 * machine's setting names. A short number is refused; a number the server knows is called: the
 * call screen opens, the call connects (its call view shows) and the hang-up button ends it and
 * closes the screen. A call placed before the service registered registers the user itself. A call
 * comes in through the SIP library's transport on this machine: it rings, 接听 connects it and
 * 挂断 ends it; the caller's CANCEL closes the ringing screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class VideoCallJobTest {
    private final List<String> requested = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private final PrintStream console = System.out;
    private Socket caller;

    @Test
    public void loggedInUserCallsFromMoreAndHangsUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RTCActivityNew screen = openVideoCall();
        // the screen started the RTC service; it starts its engine once the network is up and
        // registers the user the login answer named, with its token
        KoalaRTC rtc = Robolectric.buildService(KoalaRTC.class, shadowOf(app).getNextStartedService()).create().get();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StartApp.settle();
        assertTrue(rtc.isLogined());
        assertRegistered();
        assertEquals("127.0.0.1:9", RtcManager.serverAddress);

        assertEquals("视频通话", screen.getTitle().toString());
        assertEquals("请输入对方手机号", screen.phoneInput.getHint().toString());
        assertTrue(screen.sendImage.getHeight() > 0 && screen.backLayout.getHeight() > 0);
        screen.phoneInput.setText("1390000");
        StartApp.tap(screen.findViewById(R.id.send_rtc));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("您输入的手机号格式错误", toast.getText().toString());
        assertFalse(requested.toString(), requested.stream().anyMatch(path -> path.endsWith("checkMobileAndPushNotice.do")));
        screen.phoneInput.setText("13900000000");
        StartApp.tap(screen.findViewById(R.id.send_rtc));
        Intent opened = callScreen();
        assertEquals("lkl1001", opened.getStringExtra("peer"));

        CallActivity call = Robolectric.buildActivity(CallActivity.class, opened).setup().get();
        StartApp.settle();
        assertNotNull("the call did not connect", call.mCallFragment);
        assertEquals(call.mCallId, KoalaRTC.mCurrentCallId);

        hangUp(call);
    }

    @Test
    public void callBeforeTheServiceRegisteredRegistersTheUserItself() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RTCActivityNew screen = openVideoCall();
        // no network news yet: the service runs, its engine not started, the user not registered
        Robolectric.buildService(KoalaRTC.class, shadowOf(app).getNextStartedService()).create();
        screen.phoneInput.setText("13900000000");
        StartApp.tap(screen.findViewById(R.id.send_rtc));
        callScreen();
        assertRegistered();
    }

    @Test
    public void incomingCallIsAnsweredAndHungUp() throws Exception {
        CallActivity call = ringing();
        StartApp.tap(call.mCallinFragment.getView().findViewById(R.id.id_btn_answer));
        StartApp.settle();
        assertFalse(call.isFinishing());
        assertNotNull("the call did not connect", call.mCallFragment);
        assertTrue(call.mCallFragment.getView().isShown());
        assertEquals(call.mCallId, KoalaRTC.mCurrentCallId);

        hangUp(call);
    }

    /** 挂断 on the connected call ends it and closes the screen. */
    private static void hangUp(CallActivity call) throws Exception {
        StartApp.tap(call.mCallFragment.getView().findViewById(R.id.id_btn_hangup));
        StartApp.settle();
        assertTrue(call.isFinishing());
        assertEquals(KoalaRTC.INVALID_CALLID, KoalaRTC.mCurrentCallId);
    }

    @Test
    public void callerCancelsBeforeTheAnswer() throws Exception {
        CallActivity call = ringing();
        send("CANCEL");
        for (int i = 0; i < 10 && !call.isFinishing(); i++) {
            StartApp.settle();
        }
        assertTrue(call.isFinishing());
        assertEquals(KoalaRTC.INVALID_CALLID, KoalaRTC.mCurrentCallId);
    }

    /**
     * Logged in, with the RTC service's engine started: an INVITE sent to the address the SIP
     * library logs for its transport opens the ringing screen, which shows the caller's name from
     * its From.
     */
    private CallActivity ringing() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                console.write(b);
                log.write(b);
            }
        }, true));
        openVideoCall();
        Application app = RuntimeEnvironment.getApplication();
        KoalaRTC rtc = Robolectric.buildService(KoalaRTC.class, shadowOf(app).getNextStartedService()).create().get();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StartApp.settle();
        assertTrue(rtc.isLogined());
        Matcher address = Pattern.compile("listening on ([\\d.]+):(\\d+)").matcher(log.toString());
        assertTrue(log.toString(), address.find());
        caller = new Socket(address.group(1), Integer.parseInt(address.group(2)));
        send("INVITE");
        Intent opened = callScreen();
        assertEquals("callin", opened.getStringExtra("direction"));
        CallActivity call = (CallActivity) StartApp.start(opened);
        assertEquals("Desk", call.mCallinFragment.mTextCaller.getText().toString());
        return call;
    }

    /** A request of the caller 1001 ("Desk") to the logged-in user, on the call's Call-ID. */
    private void send(String method) throws Exception {
        String request = method + " sip:lkl2002@127.0.0.1 SIP/2.0\r\n"
                + "From: \"Desk\" <sip:1001@127.0.0.1>;tag=desk\r\n"
                + "Call-ID: call-1@127.0.0.1\r\n"
                + "Content-Length: 0\r\n\r\n";
        caller.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
        caller.getOutputStream().flush();
    }

    /**
     * With RTC switched on in the installed bundle's platform parameters: from the first start,
     * 我的 opens login, the user logs in (the server on this machine answers with a core user id
     * and a token), and 首页's 更多 lists 视频通话, whose tap opens the video-call screen.
     */
    private RTCActivityNew openVideoCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KoalaRTC.mInstance = null;
        KoalaRTC.mIsNetworkConnected = false;
        MediaRtcEngine.mInstance = null;
        SipApp.ep = null;
        RtcManager.serverAddress = "";
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the device plays the ringing and hang-up tones
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        MainActivity main = MainTabsTest.openMain();
        installPlatformParameters("{\"openRTC\":true}");
        server = StartApp.serve((path, body) -> {
            requested.add(path);
            String data = "{}";
            if (path.endsWith("/common/loginPre.do")) {
                data = "{\"LoginToken\":\"T1\",\"NeedImgToken\":\"0\"}";
            } else if (path.endsWith("/common/login.do")) {
                data = "{\"CoreUserId\":\"2002\",\"Mobile\":\"13812345678\",\"AccessToken\":\"token-2002\",\"WalletFlag\":\"1\",\"DeviceFlag\":\"1\"}";
            } else if (path.endsWith("/queryUserInfo.do")) {
                data = "{\"CallFlag\":\"1\"}"; // the user may call: 更多 lists 视频通话
            } else if (path.endsWith("checkMobileAndPushNotice.do")) {
                data = "{\"IsExist\":\"1\"}";
            } else if (path.endsWith("getUserInfoByMobile.do")) {
                data = "{\"TCoreUserId\":\"1001\"}";
            }
            return "{\"_ReturnCode\":\"\",\"_ReturnData\":" + data + "}";
        });
        main.mTabHost.setCurrentTabByTag("我的"); // asks the logged-out user to log in
        StartApp.settle();
        HomeLifeMineTabsTest.logIn(main);

        RecyclerView grid = main.findViewById(R.id.zhangGuiRecyclerView);
        StartApp.tap(HomeLifeMineTabsTest.row(grid, "更多"));
        Activity more = StartApp.start(shadowOf(main).getNextStartedActivity());
        RecyclerView list = more.findViewById(R.id.recycleview);
        HomeLifeMineTabsTest.tap(list, HomeLifeMineTabsTest.row(list, "视频通话"));
        StartApp.settle();
        return (RTCActivityNew) StartApp.start(shadowOf(more).getNextStartedActivity());
    }

    /** The call screen the call opens, once the checks and the RTC stand-in's answers are through. */
    private Intent callScreen() throws Exception {
        Intent opened = null;
        for (int i = 0; i < 20 && opened == null; i++) {
            StartApp.settle();
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(requested.toString(), opened);
        assertEquals(CallActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    /** The RTC account holds the login answer's user (as a Fenvetix user, "lkl") and token. */
    private static void assertRegistered() {
        AuthCredInfo credentials = MediaRtcEngine.getInstance().mAccountCfg.getSipConfig().getAuthCreds().get(0);
        assertEquals("lkl2002", ReflectionHelpers.getField(credentials, "username"));
        assertEquals("token-2002", ReflectionHelpers.getField(credentials, "data"));
    }

    @After
    public void stop() throws Exception {
        System.setOut(console);
        if (server != null) {
            server.stop(0);
        }
        if (caller != null) {
            caller.close();
        }
    }

    /** The platform parameters as an installed bundle holds them, beside the main config. */
    private static void installPlatformParameters(String parameters) throws Exception {
        Bundle2 main = UpgradeConfigStore.getInstance().getMainBundle();
        File dir = main.getFile().getParentFile();
        dir.mkdirs();
        Files.write(new File(dir, "platformparameter.config").toPath(), parameters.getBytes(StandardCharsets.UTF_8));
        JSONObject content = new JSONObject(main.getContent());
        content.getJSONObject("config").put("platformparameter", new JSONObject().put("fileName", "platformparameter.config"));
        main.content = content.toString();
    }
}
