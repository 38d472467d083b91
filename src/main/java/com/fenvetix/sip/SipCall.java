/*
 * Handles one pjsua2 call's media and state callbacks. When call media changes, each active or
 * remotely held audio stream is wired both ways between the sound device and the call. The first
 * active video stream that has an incoming window gets a VideoWindow and a VideoPreview. A call
 * with no stream data is hung up, and the preview is stopped once the call disconnects. After a
 * media or state change is handled, SipApp.observer is notified with this call.
 */
package com.fenvetix.sip;

import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallMediaInfoVector;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.OnCallMediaEventParam;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.VideoPreview;
import org.pjsip.pjsua2.VideoWindow;
import org.pjsip.pjsua2.pjmedia_event_type;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsua2Constants;
import org.pjsip.pjsua2.pjsua_call_media_status;

public class SipCall extends Call {
    /**
     * Set from the first active video stream that reports an incoming window id, then kept for the
     * rest of the call.
     */
    public VideoWindow vidWin = null;
    /**
     * Built from the video stream's capture device the first time video turns active, and stopped
     * in onCallState on disconnect.
     */
    public VideoPreview vidPrev;

    public SipCall(SipAccount account, int callID) {
        super(account, callID);
    }

    @Override
    public void onCallMediaEvent(OnCallMediaEventParam prm) {
        super.onCallMediaEvent(prm);

        // Only PJMEDIA_EVENT_NO_STREAM_DATA is acted on. If hangup throws, the trace is printed
        // and the call is left as it is.
        if (prm.getEv().getType() == pjmedia_event_type.PJMEDIA_EVENT_NO_STREAM_DATA) {
            try {
                hangup(new CallOpParam());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCallMediaState(OnCallMediaStateParam prm) {
        CallInfo ci;
        try {
            // Without call info, no streams can be read, so the method returns before the loop and
            // the observer hears nothing for this change.
            ci = getInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        CallMediaInfoVector cmiv = ci.getMedia();
        // Find streams
        for (int mi = 0; mi < cmiv.size(); mi++) {
            CallMediaInfo cmi = cmiv.get(mi);
            if ((cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO) && (cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE || cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_REMOTE_HOLD)) {
                // Connect audio to the sound device only when the media is active
                // or when the media is remotely held
                AudioMedia audMed = AudioMedia.typecastFromMedia(getMedia(mi));
                // The capture device feeds the call and the call feeds playback, so audio flows
                // both ways. A failure is printed and the call is hung up.
                try {
                    SipApp.ep.audDevManager().getCaptureDevMedia().startTransmit(audMed);
                    audMed.startTransmit(SipApp.ep.audDevManager().getPlaybackDevMedia());
                    // Both levels are set to 0.99, just under 1.0, which leaves the signal
                    // unchanged.
                    audMed.adjustTxLevel(0.99f);
                    audMed.adjustRxLevel(0.99f);
                } catch (Exception e) {
                    // Failures while connecting audio end the call
                    e.printStackTrace();
                    try {
                        hangup(new CallOpParam());
                    } catch (Exception he) {
                        he.printStackTrace();
                    }
                }
            } else if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_VIDEO && cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE && cmi.getVideoIncomingWindowId() != pjsua2Constants.INVALID_ID) {
                // Video call
                if (vidWin == null) vidWin = new VideoWindow(cmi.getVideoIncomingWindowId());
                // Because of the null checks, later media updates keep the first window and
                // preview even if the ids change.
                if (vidPrev == null) {
                    vidPrev = new VideoPreview(cmi.getVideoCapDev());
                }
            }
        }
        // Reached after every stream has been checked, including when none matched or audio setup
        // failed.
        SipApp.observer.notifyCallMediaState(this);
    }

    @Override
    public void onCallState(OnCallStateParam prm) {
        super.onCallState(prm);

        try {
            CallInfo ci = getInfo();
            // Only the preview is stopped here. vidWin and vidPrev keep their references.
            if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                // Handle call disconnection
                if (vidPrev != null) vidPrev.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when getInfo throws, so observers hear about every state change.
        SipApp.observer.notifyCallState(this);
    }
}
