// Stand-in for the pjsua2 SIP library's pj_log_decoration (org.pjsip.pjsua2; its native library can't be had here).
// Log line decorations, as bit flags.
package org.pjsip.pjsua2;

public enum pj_log_decoration {
    PJ_LOG_HAS_NEWLINE(1),
    PJ_LOG_HAS_CR(2);

    private final int value;

    pj_log_decoration(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
