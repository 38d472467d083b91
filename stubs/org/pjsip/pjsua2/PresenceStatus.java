// Stand-in for the pjsua2 SIP library's PresenceStatus (org.pjsip.pjsua2; its native library can't be had here).
// A buddy's presence, as the stack reports it.
package org.pjsip.pjsua2;

public class PresenceStatus {
    private pjsua_buddy_status status;
    private String statusText;

    public pjsua_buddy_status getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }
}
