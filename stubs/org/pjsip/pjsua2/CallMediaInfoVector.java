// Stand-in for the pjsua2 SIP library's CallMediaInfoVector (org.pjsip.pjsua2; its native library can't be had here).
// A list of a call's media.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class CallMediaInfoVector extends ArrayList<CallMediaInfo> {
}
