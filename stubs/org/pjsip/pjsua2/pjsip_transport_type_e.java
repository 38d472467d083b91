// Stand-in for the pjsua2 SIP library's pjsip_transport_type_e (org.pjsip.pjsua2; its native library can't be had here).
// SIP transports.
package org.pjsip.pjsua2;

public enum pjsip_transport_type_e {
    PJSIP_TRANSPORT_UDP(1),
    PJSIP_TRANSPORT_TCP(2),
    PJSIP_TRANSPORT_TLS(3);

    private final int value;

    pjsip_transport_type_e(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
