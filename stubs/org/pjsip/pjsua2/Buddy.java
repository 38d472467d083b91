// Stand-in for the pjsua2 SIP library's Buddy (org.pjsip.pjsua2; its native library can't be had here).
// A presence buddy; its state comes from the stack.
package org.pjsip.pjsua2;

public class Buddy {
    public BuddyInfo getInfo() throws Exception {
        throw Unavailable.stack();
    }

    /** Called by the stack when the buddy's state changes. */
    public void onBuddyState() {
    }
}
