// Stand-in for the pjsua2 SIP library's Call (org.pjsip.pjsua2; its native library can't be had here).
// A SIP call of an account, with its id; every operation on it needs the stack. The
// on* hooks are called by the stack.
package org.pjsip.pjsua2;

public class Call {
    private final int id;

    public Call(Account account, int callId) {
        this.id = callId;
    }

    public int getId() {
        return id;
    }

    public void makeCall(String destUri, CallOpParam param) throws Exception {
        throw Unavailable.stack();
    }

    public void answer(CallOpParam param) throws Exception {
        throw Unavailable.stack();
    }

    public void hangup(CallOpParam param) throws Exception {
        throw Unavailable.stack();
    }

    public void sendInstantMessage(SendInstantMessageParam param) throws Exception {
        throw Unavailable.stack();
    }

    public CallInfo getInfo() throws Exception {
        throw Unavailable.stack();
    }

    public Media getMedia(long index) {
        throw new IllegalStateException(Unavailable.stack().getMessage());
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
