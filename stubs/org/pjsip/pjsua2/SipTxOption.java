// Stand-in for the pjsua2 SIP library's SipTxOption (org.pjsip.pjsua2; its native library can't be had here).
// Extra headers sent with a request.
package org.pjsip.pjsua2;

public class SipTxOption {
    private SipHeaderVector headers;

    public SipHeaderVector getHeaders() {
        return headers;
    }

    public void setHeaders(SipHeaderVector headers) {
        this.headers = headers;
    }
}
