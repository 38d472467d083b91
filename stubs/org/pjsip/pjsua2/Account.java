// Stand-in for the pjsua2 SIP library's Account (org.pjsip.pjsua2; its native library can't be had here).
// A SIP account; creating and registering it needs the stack.
package org.pjsip.pjsua2;

public class Account {
    public void create(AccountConfig config, boolean makeDefault) throws Exception {
        throw Unavailable.stack();
    }

    public void modify(AccountConfig config) throws Exception {
        throw Unavailable.stack();
    }

    public void setRegistration(boolean renew) throws Exception {
        throw Unavailable.stack();
    }

    /** Called by the stack with the registrar's answer. */
    public void onRegState(OnRegStateParam param) {
    }

    /** Called by the stack when a call comes in for this account. */
    public void onIncomingCall(OnIncomingCallParam param) {
    }
}
