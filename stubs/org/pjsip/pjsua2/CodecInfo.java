// Stand-in for the pjsua2 SIP library's CodecInfo (org.pjsip.pjsua2; its native library can't be had here).
// A codec, as the stack lists it.
package org.pjsip.pjsua2;

public class CodecInfo {
    private String codecId;

    public String getCodecId() {
        return codecId;
    }
}
