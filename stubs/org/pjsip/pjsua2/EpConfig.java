// Stand-in for the pjsua2 SIP library's EpConfig (org.pjsip.pjsua2; its native library can't be had here).
// The endpoint's settings.
package org.pjsip.pjsua2;

public class EpConfig extends PersistentObject {
    private final LogConfig logConfig = new LogConfig();
    private final UaConfig uaConfig = new UaConfig();

    public LogConfig getLogConfig() {
        return logConfig;
    }

    public UaConfig getUaConfig() {
        return uaConfig;
    }
}
