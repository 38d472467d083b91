// Stand-in for the pjsua2 SIP library's UaConfig (org.pjsip.pjsua2; its native library can't be had here).
// The user agent's settings.
package org.pjsip.pjsua2;

public class UaConfig {
    private String userAgent;
    private int androidSdkVersion;
    private StringVector stunServer;
    private long threadCnt;
    private boolean mainThreadOnly;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setAndroidSdkVersion(int androidSdkVersion) {
        this.androidSdkVersion = androidSdkVersion;
    }

    public void setStunServer(StringVector stunServer) {
        this.stunServer = stunServer;
    }

    public void setThreadCnt(long threadCnt) {
        this.threadCnt = threadCnt;
    }

    public void setMainThreadOnly(boolean mainThreadOnly) {
        this.mainThreadOnly = mainThreadOnly;
    }
}
