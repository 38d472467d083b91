// Stand-in for the pjsua2 SIP library's AuthCredInfoVector (org.pjsip.pjsua2; its native library can't be had here).
// A list of credentials.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class AuthCredInfoVector extends ArrayList<AuthCredInfo> {
}
