// Stand-in for the pjsua2 SIP library's Unavailable (org.pjsip.pjsua2; its native library can't be had here).
// The failure of every call that needs the SIP stack: the library is not loaded here.
package org.pjsip.pjsua2;

final class Unavailable {
    static Exception stack() {
        return new Exception("pjsua2: the SIP stack (native library) is not loaded");
    }
}
