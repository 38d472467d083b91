// Stand-in for the pjsua2 SIP library's AccountRegConfig (org.pjsip.pjsua2; its native library can't be had here).
// An account's registration settings.
package org.pjsip.pjsua2;

public class AccountRegConfig {
    private String registrarUri;
    private SipHeaderVector headers;
    private long timeoutSec = 300;

    public void setRegistrarUri(String registrarUri) {
        this.registrarUri = registrarUri;
    }

    public SipHeaderVector getHeaders() {
        return headers;
    }

    public void setHeaders(SipHeaderVector headers) {
        this.headers = headers;
    }

    public String getRegistrarUri() {
        return registrarUri == null ? "" : registrarUri;
    }

    public long getTimeoutSec() {
        return timeoutSec;
    }

    public void setTimeoutSec(long timeoutSec) {
        this.timeoutSec = timeoutSec;
    }
}
