// Stand-in for the pjsua2 SIP library's OnCallStateParam (org.pjsip.pjsua2; its native library can't be had here).
// The argument of Call.onCallState.
package org.pjsip.pjsua2;

public class OnCallStateParam {
}
