// Stand-in for the pjsua2 SIP library's BuddyInfo (org.pjsip.pjsua2; its native library can't be had here).
// A buddy's state, as the stack reports it.
package org.pjsip.pjsua2;

public class BuddyInfo {
    private pjsip_evsub_state subState;
    private final PresenceStatus presStatus = new PresenceStatus();

    public pjsip_evsub_state getSubState() {
        return subState;
    }

    public PresenceStatus getPresStatus() {
        return presStatus;
    }
}
