// Stand-in for the pjsua2 SIP library's OnCallMediaEventParam (org.pjsip.pjsua2; its native library can't be had here).
// The argument of Call.onCallMediaEvent.
package org.pjsip.pjsua2;

public class OnCallMediaEventParam {
    private final MediaEvent ev = new MediaEvent();

    public MediaEvent getEv() {
        return ev;
    }
}
