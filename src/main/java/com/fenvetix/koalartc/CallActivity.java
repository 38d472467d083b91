package com.fenvetix.koalartc;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvetix.mediartc.CallHangupReason;
import com.fenvetix.mediartc.MediaRtcEngine;
import com.fenvetix.mediartc.ParcelableCallHangupReason;

/**
 * The call screen KoalaRTC opens. "direction" "callout" places the call to "peer" and shows
 * CalloutFragment; "callin" shows CallinFragment for the ringing call "callid". Once the media is
 * up, CallFragment shows the call. The fragments send 4 (answer), 5 (hang up) and 6 (switch
 * camera) to mHandler; KoalaRTC's broadcasts bring the call's progress.
 */
public class CallActivity extends Activity {
    public static final int MSG_ANSWER = 4;
    public static final int MSG_HANGUP = 5;
    public static final int MSG_SWITCH_CAMERA = 6;

    public int mCallId = MediaRtcEngine.INVALID_CALLID;
    public int mCameraPosition = MediaRtcEngine.CameraPosition.CAMERA_POS_FRONT;
    public CalloutFragment mCalloutFragment = null;
    public CallinFragment mCallinFragment = null;
    public CallFragment mCallFragment = null;

    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MediaRtcEngine mediaRtc = MediaRtcEngine.getInstance();
            switch (msg.what) {
                case MSG_ANSWER:
                    if (mediaRtc.answerCall(mCallId) != 0) {
                        finish();
                    }
                    break;
                case MSG_HANGUP:
                    if (mediaRtc.hangupCall(mCallId) != 0) {
                        finish();
                    } else if (mCalloutFragment != null) {
                        mCalloutFragment.enableHangupButton(false);
                    }
                    break;
                case MSG_SWITCH_CAMERA:
                    int position = mCameraPosition == MediaRtcEngine.CameraPosition.CAMERA_POS_FRONT
                            ? MediaRtcEngine.CameraPosition.CAMERA_POS_BACK : MediaRtcEngine.CameraPosition.CAMERA_POS_FRONT;
                    if (mediaRtc.switchToCameraPosition(mCallId, position) == 0) {
                        mCameraPosition = position;
                    }
                    break;
            }
        }
    };

    public BroadcastReceiver mCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("callid", MediaRtcEngine.INVALID_CALLID) != mCallId) {
                return;
            }
            String action = intent.getAction();
            if (KoalaRTC.ACTION_CALL_MEDIA_UPDATE.equals(action)) {
                showCall(intent.getStringExtra("remoteUri"), intent.getIntExtra("localRole", 0));
            } else if (KoalaRTC.ACTION_CALL_DISCONNECTED.equals(action)) {
                ParcelableCallHangupReason parcel = intent.getParcelableExtra("reason");
                CallHangupReason reason = parcel == null ? null : parcel.getReason();
                if (mCalloutFragment != null && reason != null) {
                    mCalloutFragment.setHangupReasonText(reason.getStatusReason());
                }
                mCallId = MediaRtcEngine.INVALID_CALLID;
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(KoalaRTC.ACTION_CALL_MEDIA_UPDATE);
        filter.addAction(KoalaRTC.ACTION_CALL_DISCONNECTED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mCallReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mCallReceiver, filter);
        }

        Intent intent = getIntent();
        String peer = intent.getStringExtra("peer");
        if ("callin".equals(intent.getStringExtra("direction"))) {
            mCallId = intent.getIntExtra("callid", MediaRtcEngine.INVALID_CALLID);
            MediaRtcEngine.getInstance().setCallActivity(this);
            mCallinFragment = new CallinFragment(this, mHandler);
            mCallinFragment.setCallId(mCallId);
            mCallinFragment.setCaller(peer != null && peer.length() > 0 ? peer : intent.getStringExtra("peerUri"));
            show(mCallinFragment);
        } else {
            String displayName = intent.getStringExtra("displayName");
            mCalloutFragment = new CalloutFragment(this, mHandler);
            mCalloutFragment.setCallee(peer, displayName == null ? "" : displayName);
            show(mCalloutFragment);
            placeCall(peer);
        }
    }

    /**
     * Places the call and answers the RTCCallback that KoalaRTC.call() stored: success once the
     * call is dialled, kErrNoDevPermission while camera or microphone access is missing (the
     * engine has asked for it), kErrCallFailed otherwise.
     */
    private void placeCall(String peer) {
        int callId = MediaRtcEngine.getInstance().makeCall(peer, this);
        KoalaRTC.RTCCallback callback = KoalaRTC.mCallCallback;
        KoalaRTC.mCallCallback = null;
        if (callId >= 0) {
            mCallId = callId;
            mCalloutFragment.setCallId(callId);
            KoalaRTC.mCurrentCallId = callId;
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        if (callId == MediaRtcEngine.INVALID_PERMISSION) {
            if (KoalaRTC.getInstance() != null) {
                KoalaRTC.getInstance().notifyActionNoAVDevicePermission();
            }
            if (callback != null) {
                callback.onError(KoalaRTC.ErrorCode.kErrNoDevPermission);
            }
        } else if (callback != null) {
            callback.onError(KoalaRTC.ErrorCode.kErrCallFailed);
        }
        finish();
    }

    private void showCall(String remoteUri, int localRole) {
        if (mCallFragment == null) {
            mCallFragment = new CallFragment(this, mHandler, mCallId, remoteUri, localRole);
            show(mCallFragment);
        } else {
            mCallFragment.setRemoteUri(remoteUri);
            mCallFragment.setLocalRole(localRole);
            mCallFragment.updateVideoWindows();
        }
    }

    private void show(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mCallReceiver);
        mHandler.removeCallbacksAndMessages(null);
        // Leaving the screen ends a call that is still going.
        if (mCallId != MediaRtcEngine.INVALID_CALLID) {
            MediaRtcEngine.getInstance().hangupCall(mCallId);
        }
        super.onDestroy();
    }
}
