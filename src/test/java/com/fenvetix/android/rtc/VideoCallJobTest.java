package com.fenvetix.android.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.koalartc.CallActivity;
import com.fenvetix.koalartc.KoalaRTC;
import com.fenvetix.mediartc.MediaRtcEngine;
import com.fenvetix.sip.SipApp;
import com.sun.net.httpserver.HttpServer;

import app.bundle.LauncherManager;
import app.bundle.upgrade2.Bundle2;
import app.bundle.upgrade2.UpgradeConfigStore;
import app.common.PreferenceHelper;
import app.config2.AppManager;
import app.rtc.RtcManager;
import app.user.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * With RTC switched on in the installed bundle's platform parameters, the video-call screen (the
 * home grid's 视频通话 entry, opened through the launcher config) starts the RTC service, which
 * registers the user with the RTC server this machine's setting names. A
 * number the server knows is called: the call screen opens, the call connects (its call view shows)
 * and the hang-up button ends it and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallJobTest {
    private final List<String> requested = new CopyOnWriteArrayList<>();

    @Test
    public void callFromTheRtcScreenConnectsAndHangsUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KoalaRTC.mInstance = null;
        MediaRtcEngine.mInstance = null;
        SipApp.ep = null;
        RtcManager.serverAddress = "";
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the device plays the ringing and hang-up tones
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        installPlatformParameters("{\"openRTC\":true}");
        UserInfo user = AppManager.getInstance().userSession.userInfo;
        user.loggedIn = true;
        user.mobile = "13800000000";
        user.coreUserId = "2002";
        user.loginToken = "token-2002";
        PreferenceHelper.getInstance().putString("CoreUserId13800000000", "2002");
        HttpServer server = StartApp.serve((path, body) -> {
            requested.add(path);
            return path.endsWith("checkMobileAndPushNotice.do")
                    ? "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"IsExist\":\"1\"}}"
                    : "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"TCoreUserId\":\"1001\"}}";
        });
        try {
            // the video-call entry of the home grid, through the launcher config
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            StartApp.settle();
            while (shadowOf(main).getNextStartedActivity() != null) {
            }
            assertTrue(LauncherManager.getInstance().launch(main, "rtc"));
            RTCActivityNew screen = (RTCActivityNew) StartApp.start(shadowOf(main).getNextStartedActivity());
            // the screen started the RTC service; it starts its engine once the network is up
            KoalaRTC rtc = Robolectric.buildService(KoalaRTC.class, shadowOf(app).getNextStartedService()).create().get();
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            StartApp.settle();
            assertTrue(rtc.isLogined());
            assertEquals("127.0.0.1:9", RtcManager.serverAddress);

            screen.phoneInput.setText("13900000000");
            screen.findViewById(R.id.send_rtc).performClick();
            Intent opened = null;
            for (int i = 0; i < 500 && opened == null; i++) {
                Thread.sleep(10);
                StartApp.settle();
                opened = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull(requested.toString(), opened);
            assertEquals(CallActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("lkl1001", opened.getStringExtra("peer"));

            CallActivity call = Robolectric.buildActivity(CallActivity.class, opened).setup().get();
            StartApp.settle();
            assertNotNull("the call did not connect", call.mCallFragment);
            assertEquals(call.mCallId, KoalaRTC.mCurrentCallId);

            call.mCallFragment.getView().findViewById(R.id.id_btn_hangup).performClick();
            StartApp.settle();
            assertTrue(call.isFinishing());
            assertEquals(KoalaRTC.INVALID_CALLID, KoalaRTC.mCurrentCallId);
        } finally {
            server.stop(0);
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
