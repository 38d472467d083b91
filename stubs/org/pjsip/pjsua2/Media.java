// Stand-in for the pjsua2 SIP library's Media (org.pjsip.pjsua2; its native library can't be had here).
// A media port of the stack's conference bridge.
package org.pjsip.pjsua2;

public class Media {
}
