// Stand-in for the pjsua2 SIP library's MediaEvent (org.pjsip.pjsua2; its native library can't be had here).
// A media event, as the stack reports it.
package org.pjsip.pjsua2;

public class MediaEvent {
    private pjmedia_event_type type;

    public pjmedia_event_type getType() {
        return type;
    }
}
