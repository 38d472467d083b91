// Stand-in for the pjsua2 SIP library's AccountRegConfig (org.pjsip.pjsua2; its native library can't be had here).
// An account's registration settings.
package org.pjsip.pjsua2;

public class AccountRegConfig {
    private String registrarUri;
    private SipHeaderVector headers;
    private long timeoutSec;

    public void setRegistrarUri(String registrarUri) {
        this.registrarUri = registrarUri;
    }

    public SipHeaderVector getHeaders() {
        return headers;
    }

    public void setHeaders(SipHeaderVector headers) {
        this.headers = headers;
    }

    public void setTimeoutSec(long timeoutSec) {
        this.timeoutSec = timeoutSec;
    }
}
