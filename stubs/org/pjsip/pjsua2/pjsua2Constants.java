// Stand-in for the pjsua2 SIP library's pjsua2Constants (org.pjsip.pjsua2; its native library can't be had here).
// The library's constants that the app reads.
package org.pjsip.pjsua2;

public final class pjsua2Constants {
    public static final int INVALID_ID = -1;
}
