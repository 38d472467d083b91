// Stand-in for the pjsua2 SIP library's Call (org.pjsip.pjsua2; its native library can't be had here).
// A SIP call of an account. makeCall gives it an id and dials: a callee on this machine picks up
// at once, so the call goes CALLING, EARLY (180), CONNECTING (200), its media (audio, and video
// when asked for) become active, then CONFIRMED; a callee elsewhere never answers (408, then
// DISCONNECTED). hangup ends it: a confirmed call keeps its 200, one not yet answered ends with
// 487 Request Terminated, an incoming one with the code given. A Call built with the id of a call
// that came in (SipStack) is the answering side: INCOMING, its remote URI the caller's From;
// answer with 180 rings (EARLY), with 200 connects as above (video when the answer asks for it),
// with a final code ends it; the caller's CANCEL ends it with 487 until it is answered. Each change
// reaches onCallState / onCallMediaState later, on the stack's event thread (SipStack). No media
// flows: stream statistics and messages need the native stack.
package org.pjsip.pjsua2;

public class Call {
    private final Account account;
    private int id;
    private pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    private pjsip_role_e role = pjsip_role_e.PJSIP_ROLE_UAC;
    private String remoteUri = "";
    private pjsip_status_code lastStatusCode;
    private String lastReason = "";
    private boolean video;
    private boolean mediaActive;
    private boolean ended;
    private final AudioMedia audio = new AudioMedia();

    public Call(Account account, int callId) {
        this.account = account;
        this.id = callId;
        String[] caller = SipStack.incoming.remove(callId);
        if (caller != null) {
            role = pjsip_role_e.PJSIP_ROLE_UAS;
            state = pjsip_inv_state.PJSIP_INV_STATE_INCOMING;
            remoteUri = caller[0];
            SipStack.answering.put(caller[1], this);
        }
    }

    public int getId() {
        return id;
    }

    public void makeCall(String destUri, CallOpParam param) throws Exception {
        if (account == null || account.config == null || !SipStack.started() || state != pjsip_inv_state.PJSIP_INV_STATE_NULL) {
            throw SipStack.error("Call.makeCall()", 70013, "Invalid operation (PJ_EINVALIDOP)");
        }
        id = SipStack.nextCallId++;
        remoteUri = destUri;
        video = param.getOpt().getVideoCount() > 0;
        state = pjsip_inv_state.PJSIP_INV_STATE_CALLING;
        SipStack.post(() -> onCallState(new OnCallStateParam()));
        if (SipStack.reachable(destUri)) {
            progress(pjsip_inv_state.PJSIP_INV_STATE_EARLY, pjsip_status_code.PJSIP_SC_RINGING);
            connect();
        } else {
            progress(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, pjsip_status_code.PJSIP_SC_REQUEST_TIMEOUT);
        }
    }

    /** Answers an incoming call: 180 rings, 200 connects, a final failure code ends it. */
    public void answer(CallOpParam param) throws Exception {
        if (role != pjsip_role_e.PJSIP_ROLE_UAS || ended) {
            throw SipStack.error("Call.answer()", 70013, "Invalid operation (PJ_EINVALIDOP)");
        }
        pjsip_status_code code = param.getStatusCode();
        if (code == pjsip_status_code.PJSIP_SC_OK) {
            video = param.getOpt().getVideoCount() > 0;
            connect();
        } else if (code.swigValue() < 200) {
            progress(pjsip_inv_state.PJSIP_INV_STATE_EARLY, code);
        } else {
            ended = true;
            progress(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, code);
        }
    }

    public void hangup(CallOpParam param) throws Exception {
        if (state == pjsip_inv_state.PJSIP_INV_STATE_NULL || ended) {
            throw SipStack.error("Call.hangup()", 70013, "Invalid operation (PJ_EINVALIDOP)");
        }
        ended = true;
        pjsip_status_code code = lastStatusCode;
        if (state != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            code = role == pjsip_role_e.PJSIP_ROLE_UAS && param.getStatusCode() != null
                    ? param.getStatusCode() : pjsip_status_code.PJSIP_SC_REQUEST_TERMINATED;
        }
        final pjsip_status_code finalCode = code;
        SipStack.post(() -> change(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, finalCode));
    }

    /** The caller's CANCEL: a call not yet answered ends with 487. */
    void cancel() {
        if (!ended && (state == pjsip_inv_state.PJSIP_INV_STATE_INCOMING || state == pjsip_inv_state.PJSIP_INV_STATE_EARLY)) {
            ended = true;
            change(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, pjsip_status_code.PJSIP_SC_REQUEST_TERMINATED);
        }
    }

    private void connect() {
        progress(pjsip_inv_state.PJSIP_INV_STATE_CONNECTING, pjsip_status_code.PJSIP_SC_OK);
        SipStack.post(() -> {
            if (!ended) {
                mediaActive = true;
                onCallMediaState(new OnCallMediaStateParam());
            }
        });
        progress(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, pjsip_status_code.PJSIP_SC_OK);
    }

    /** A state the call reaches later, unless it has ended by then. */
    private void progress(pjsip_inv_state next, pjsip_status_code code) {
        SipStack.post(() -> {
            if (!ended || next == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                change(next, code);
            }
        });
    }

    private void change(pjsip_inv_state next, pjsip_status_code code) {
        if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            return;
        }
        state = next;
        lastStatusCode = code;
        lastReason = SipStack.reason(code);
        if (next == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            ended = true;
            mediaActive = false;
        }
        onCallState(new OnCallStateParam());
    }

    public void sendInstantMessage(SendInstantMessageParam param) throws Exception {
        throw Unavailable.stack();
    }

    public CallInfo getInfo() throws Exception {
        if (state == pjsip_inv_state.PJSIP_INV_STATE_NULL) {
            throw SipStack.error("Call.getInfo()", 70004, "Invalid argument (PJ_EINVAL)");
        }
        CallInfo info = new CallInfo(state, remoteUri, role, lastStatusCode, lastReason);
        if (mediaActive) {
            info.getMedia().add(new CallMediaInfo(pjmedia_type.PJMEDIA_TYPE_AUDIO, pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE,
                    pjsua2Constants.INVALID_ID, pjsua2Constants.INVALID_ID));
            if (video) {
                int capture = account.config.getVideoConfig().getDefaultCaptureDevice();
                info.getMedia().add(new CallMediaInfo(pjmedia_type.PJMEDIA_TYPE_VIDEO, pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE,
                        id, capture));
            }
        }
        return info;
    }

    /** The call's audio port while its media are active (index 0); null for any other index. */
    public Media getMedia(long index) {
        return mediaActive && index == 0 ? audio : null;
    }

    public StreamInfo getStreamInfo(long index) throws Exception {
        throw Unavailable.stack();
    }

    public void delete() {
    }

    public void onCallState(OnCallStateParam param) {
    }

    public void onCallMediaState(OnCallMediaStateParam param) {
    }

    public void onCallMediaEvent(OnCallMediaEventParam param) {
    }
}
