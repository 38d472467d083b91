// Stand-in for the pjsua2 SIP library's pjsip_role_e (org.pjsip.pjsua2; its native library can't be had here).
// The side of a call: caller (UAC) or callee (UAS).
package org.pjsip.pjsua2;

public enum pjsip_role_e {
    PJSIP_ROLE_UAC(0),
    PJSIP_ROLE_UAS(1);

    private final int value;

    pjsip_role_e(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
