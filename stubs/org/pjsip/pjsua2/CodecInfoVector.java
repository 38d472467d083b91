// Stand-in for the pjsua2 SIP library's CodecInfoVector (org.pjsip.pjsua2; its native library can't be had here).
// A list of codecs.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class CodecInfoVector extends ArrayList<CodecInfo> {
}
