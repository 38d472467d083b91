// Stand-in for the pjsua2 SIP library's AccountSipConfig (org.pjsip.pjsua2; its native library can't be had here).
// An account's SIP settings: the credentials.
package org.pjsip.pjsua2;

public class AccountSipConfig {
    private final AuthCredInfoVector authCreds = new AuthCredInfoVector();

    public AuthCredInfoVector getAuthCreds() {
        return authCreds;
    }
}
