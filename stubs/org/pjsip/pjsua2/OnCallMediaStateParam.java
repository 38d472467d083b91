// Stand-in for the pjsua2 SIP library's OnCallMediaStateParam (org.pjsip.pjsua2; its native library can't be had here).
// The argument of Call.onCallMediaState.
package org.pjsip.pjsua2;

public class OnCallMediaStateParam {
}
