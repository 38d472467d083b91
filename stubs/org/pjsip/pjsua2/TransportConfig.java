// Stand-in for the pjsua2 SIP library's TransportConfig (org.pjsip.pjsua2; its native library can't be had here).
// A transport's settings.
package org.pjsip.pjsua2;

public class TransportConfig extends PersistentObject {
    private long port;

    public void setPort(long port) {
        this.port = port;
    }

    public long getPort() {
        return port;
    }
}
