// Stand-in for the pjsua2 SIP library's Unavailable (org.pjsip.pjsua2; its native library can't be had here).
// The failure of the calls that need the native media stack (persisting settings, video windows
// and previews, stream statistics, messages, buddies): no native library is loaded here.
package org.pjsip.pjsua2;

final class Unavailable {
    static Exception stack() {
        return new Exception("pjsua2: the native media stack is not loaded (stand-in)");
    }
}
