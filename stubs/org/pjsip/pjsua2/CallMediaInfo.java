// Stand-in for the pjsua2 SIP library's CallMediaInfo (org.pjsip.pjsua2; its native library can't be had here).
// One media stream of a call, as the stack reports it.
package org.pjsip.pjsua2;

public class CallMediaInfo {
    private pjmedia_type type;
    private pjsua_call_media_status status;
    private int videoIncomingWindowId;
    private int videoCapDev;

    CallMediaInfo(pjmedia_type type, pjsua_call_media_status status, int videoIncomingWindowId, int videoCapDev) {
        this.type = type;
        this.status = status;
        this.videoIncomingWindowId = videoIncomingWindowId;
        this.videoCapDev = videoCapDev;
    }

    public pjmedia_type getType() {
        return type;
    }

    public pjsua_call_media_status getStatus() {
        return status;
    }

    public int getVideoIncomingWindowId() {
        return videoIncomingWindowId;
    }

    public int getVideoCapDev() {
        return videoCapDev;
    }
}
