// Stand-in for the pjsua2 SIP library's SipHeader (org.pjsip.pjsua2; its native library can't be had here).
// A SIP header: name and value.
package org.pjsip.pjsua2;

public class SipHeader {
    private String hName;
    private String hValue;

    public String getHName() {
        return hName;
    }

    public void setHName(String hName) {
        this.hName = hName;
    }

    public void setHValue(String hValue) {
        this.hValue = hValue;
    }
}
