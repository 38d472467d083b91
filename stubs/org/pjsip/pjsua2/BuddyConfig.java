// Stand-in for the pjsua2 SIP library's BuddyConfig (org.pjsip.pjsua2; its native library can't be had here).
// A buddy's settings.
package org.pjsip.pjsua2;

public class BuddyConfig extends PersistentObject {
}
