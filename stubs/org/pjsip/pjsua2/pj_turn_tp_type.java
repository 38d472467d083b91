// Stand-in for the pjsua2 SIP library's pj_turn_tp_type (org.pjsip.pjsua2; its native library can't be had here).
// TURN transports.
package org.pjsip.pjsua2;

public enum pj_turn_tp_type {
    PJ_TURN_TP_UDP(17),
    PJ_TURN_TP_TCP(6);

    private final int value;

    pj_turn_tp_type(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
