// Stand-in for the pjsua2 SIP library's OnIncomingCallParam (org.pjsip.pjsua2; its native library can't be had here).
// The argument of Account.onIncomingCall: the new call's id.
package org.pjsip.pjsua2;

public class OnIncomingCallParam {
    private final int callId;

    OnIncomingCallParam(int callId) {
        this.callId = callId;
    }

    public int getCallId() {
        return callId;
    }
}
