// Stand-in for the pjsua2 SIP library's AccountVideoConfig (org.pjsip.pjsua2; its native library can't be had here).
// An account's video settings.
package org.pjsip.pjsua2;

public class AccountVideoConfig {
    private boolean autoTransmitOutgoing;
    private boolean autoShowIncoming;
    private int defaultCaptureDevice;

    public void setAutoTransmitOutgoing(boolean autoTransmitOutgoing) {
        this.autoTransmitOutgoing = autoTransmitOutgoing;
    }

    public void setAutoShowIncoming(boolean autoShowIncoming) {
        this.autoShowIncoming = autoShowIncoming;
    }

    public int getDefaultCaptureDevice() {
        return defaultCaptureDevice;
    }
}
