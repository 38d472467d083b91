// Stand-in for the pjsua2 SIP library's StreamInfo (org.pjsip.pjsua2; its native library can't be had here).
// A call stream's codec, peer and traffic, as the stack reports them.
package org.pjsip.pjsua2;

public class StreamInfo {
    private String codecName;
    private String remoteRtpAddress;
    private long rxBytes;
    private long txBytes;

    public String getCodecName() {
        return codecName;
    }

    public String getRemoteRtpAddress() {
        return remoteRtpAddress;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }
}
