// Stand-in for the pjsua2 SIP library's CodecInfo (org.pjsip.pjsua2; its native library can't be had here).
// A codec, as the stack lists it, with its priority.
package org.pjsip.pjsua2;

public class CodecInfo {
    private final String codecId;
    short priority = 128;

    CodecInfo(String codecId) {
        this.codecId = codecId;
    }

    public String getCodecId() {
        return codecId;
    }
}
