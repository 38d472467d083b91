// Stand-in for the pjsua2 SIP library's pjmedia_event_type (org.pjsip.pjsua2; its native library can't be had here).
// Media event types.
package org.pjsip.pjsua2;

public enum pjmedia_event_type {
    PJMEDIA_EVENT_NONE(0),
    PJMEDIA_EVENT_NO_STREAM_DATA(1);

    private final int value;

    pjmedia_event_type(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
