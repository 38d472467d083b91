// Stand-in for the pjsua2 SIP library's SipHeaderVector (org.pjsip.pjsua2; its native library can't be had here).
// A list of SIP headers.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class SipHeaderVector extends ArrayList<SipHeader> {
}
