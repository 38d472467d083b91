// Stand-in for the pjsua2 SIP library's CallInfo (org.pjsip.pjsua2; its native library can't be had here).
// A call's state, as the stack reports it.
package org.pjsip.pjsua2;

public class CallInfo {
    private final CallMediaInfoVector media = new CallMediaInfoVector();
    private pjsip_inv_state state;
    private String remoteUri;
    private pjsip_status_code lastStatusCode;
    private String lastReason;
    private String lastSubStatusProto;
    private int lastSubStatusCode;
    private String lastSubStatusReason;
    private pjsip_role_e role;

    CallInfo(pjsip_inv_state state, String remoteUri, pjsip_role_e role, pjsip_status_code lastStatusCode, String lastReason) {
        this.state = state;
        this.remoteUri = remoteUri;
        this.role = role;
        this.lastStatusCode = lastStatusCode;
        this.lastReason = lastReason;
        this.lastSubStatusProto = "";
        this.lastSubStatusReason = "";
    }

    public CallMediaInfoVector getMedia() {
        return media;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public pjsip_status_code getLastStatusCode() {
        return lastStatusCode;
    }

    public String getLastReason() {
        return lastReason;
    }

    public String getLastSubStatusProto() {
        return lastSubStatusProto;
    }

    public int getLastSubStatusCode() {
        return lastSubStatusCode;
    }

    public String getLastSubStatusReason() {
        return lastSubStatusReason;
    }

    public pjsip_role_e getRole() {
        return role;
    }
}
