package com.fenvetix.koalartc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.fenvetix.android.StartApp;
import com.fenvetix.mediartc.CallHangupReason;
import com.fenvetix.mediartc.MediaRtcEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * A video call placed through KoalaRTC opens the call screen, which dials through MediaRtcEngine
 * and answers the caller's RTCCallback; the call's hangup closes the screen. The engine's SIP
 * library is not started here (no account), so dialling fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KoalaRtcCallTest {
    private final List<Integer> errors = new ArrayList<>();
    private final KoalaRTC.RTCCallback callback = new KoalaRTC.RTCCallback() {
        @Override
        public void onSuccess() {
            errors.add(0);
        }

        @Override
        public void onError(int errCode) {
            errors.add(errCode);
        }
    };
    private Application app;
    private KoalaRTC rtc;

    @Before
    public void startLoggedInService() {
        app = RuntimeEnvironment.getApplication();
        KoalaRTC.mCurrentCallId = KoalaRTC.INVALID_CALLID;
        MediaRtcEngine.mInstance = null;
        rtc = Robolectric.buildService(KoalaRTC.class).create().get();
        MediaRtcEngine.getInstance().init(app, rtc, KoalaRTC.DEFAULT_STUN_SERVER, false, "", "", "", app.getFilesDir().getPath());
        // as after a successful login of user 2002
        MediaRtcEngine.getInstance().mUser = "lkl2002";
        rtc.mSdkState = KoalaRTC.SDKState.kStateLogined;
    }

    private ActivityController<CallActivity> placeCall() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        rtc.call("1001", "Desk", KoalaRTC.UserType.kUserTypeFenvetixUser, KoalaRTC.CallType.kCallTypeAudioAndVideo,
                KoalaRTC.VideoDirection.kVideoDirSendRecv, from, false, callback);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(rtc).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("lkl1001", intent.getStringExtra("peer"));
        return Robolectric.buildActivity(CallActivity.class, intent).setup();
    }

    @Test
    public void failedDialTellsTheCallerAndClosesTheScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CallActivity screen = placeCall().get();
        assertEquals(List.of(KoalaRTC.ErrorCode.kErrCallFailed), errors);
        assertTrue(screen.isFinishing());
        assertEquals(KoalaRTC.INVALID_CALLID, KoalaRTC.mCurrentCallId);
    }

    @Test
    public void missingCameraPermissionIsReportedAsSuch() {
        CallActivity screen = placeCall().get();
        assertEquals(List.of(KoalaRTC.ErrorCode.kErrNoDevPermission), errors);
        assertEquals(KoalaRTC.ACTION_NO_AUD_VID_DEV_PERMISSION, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(screen.isFinishing());
    }

    /** A call comes in: the screen shows the caller with 接听 and 挂断. */
    private CallActivity ringing() {
        // the device plays the ringing and hangup tones
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        rtc.notifyCallin(3, "Desk", "vip1001@rtc.example");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(rtc).getNextStartedActivity();
        assertEquals("callin", intent.getStringExtra("direction"));
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
        assertEquals(3, screen.mCallId);
        assertEquals("接听", ((Button) screen.findViewById(R.id.id_btn_answer)).getText().toString());
        assertEquals("挂断", ((Button) screen.findViewById(R.id.id_btn_hangup)).getText().toString());
        return screen;
    }

    @Test
    public void hangupOfTheRingingCallClosesTheCallinScreen() {
        CallActivity screen = ringing();

        CallHangupReason reason = new CallHangupReason();
        reason.setStatusCode(487);
        reason.setStatusReason("Request Terminated");
        rtc.notifyCallHanguped(3, reason);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(KoalaRTC.INVALID_CALLID, KoalaRTC.mCurrentCallId);
        assertTrue(screen.isFinishing());
    }

    /**
     * The answer goes to the engine, which holds no such call here (no call came in through its
     * SIP library), so it refuses and the screen closes.
     */
    @Test
    public void answerReachesTheEngine() {
        CallActivity screen = ringing();
        StartApp.tap(screen.findViewById(R.id.id_btn_answer));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    /** The ringing screen, turned, is built again: it offers 接听 and closes when the caller hangs up. */
    @Test
    public void ringingScreenIsTurned() {
        CallActivity screen = ringing();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        CallActivity turned = (CallActivity) MediaRtcEngine.getInstance().mCallActivity;
        assertNotSame(screen, turned);
        assertEquals("接听", ((Button) turned.findViewById(R.id.id_btn_answer)).getText().toString());

        rtc.notifyCallHanguped(3, new CallHangupReason());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(turned.isFinishing());
    }
}
