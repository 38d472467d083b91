// Stand-in for the pjsua2 SIP library's pjsip_evsub_state (org.pjsip.pjsua2; its native library can't be had here).
// Presence subscription states.
package org.pjsip.pjsua2;

public enum pjsip_evsub_state {
    PJSIP_EVSUB_STATE_NULL(0),
    PJSIP_EVSUB_STATE_ACTIVE(4);

    private final int value;

    pjsip_evsub_state(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
