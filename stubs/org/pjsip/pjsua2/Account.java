// Stand-in for the pjsua2 SIP library's Account (org.pjsip.pjsua2; its native library can't be had here).
// A SIP account. Created or modified with a registrar, it registers at once (the library's
// registerOnAdd); setRegistration registers again or unregisters. While a registration is under
// way another one is refused with PJSIP_EBUSY (171001), as the library does. The registrar's
// answer comes later through onRegState: 200 with the registration's expiry from a registrar on
// this machine, 408 from any other (see SipStack); an unregistration reports expiry 0. A created
// account takes the calls that come in for its user (onIncomingCall, see SipStack).
package org.pjsip.pjsua2;

public class Account {
    AccountConfig config;
    private boolean registering;

    public void create(AccountConfig config, boolean makeDefault) throws Exception {
        SipStack.requireInitialized("Account.create()");
        this.config = config;
        SipStack.accounts.add(this);
        if (!config.getRegConfig().getRegistrarUri().isEmpty()) {
            register(true);
        }
    }

    public void modify(AccountConfig config) throws Exception {
        requireCreated("Account.modify()");
        this.config = config;
        if (!registering && !config.getRegConfig().getRegistrarUri().isEmpty()) {
            register(true);
        }
    }

    public void setRegistration(boolean renew) throws Exception {
        requireCreated("Account.setRegistration()");
        if (registering) {
            throw SipStack.error("pjsua_acc_set_registration(id, renew)", 171001, "Object is busy (PJSIP_EBUSY)");
        }
        register(renew);
    }

    private void requireCreated(String title) throws Exception {
        if (config == null) {
            throw SipStack.error(title, 70013, "Invalid operation (PJ_EINVALIDOP)");
        }
    }

    private void register(boolean renew) {
        registering = true;
        final boolean answered = SipStack.reachable(config.getRegConfig().getRegistrarUri());
        final long expiration = renew ? config.getRegConfig().getTimeoutSec() : 0;
        SipStack.post(() -> {
            registering = false;
            pjsip_status_code code = answered ? pjsip_status_code.PJSIP_SC_OK : pjsip_status_code.PJSIP_SC_REQUEST_TIMEOUT;
            onRegState(new OnRegStateParam(code, SipStack.reason(code), expiration));
        });
    }

    /** Called by the stack with the registrar's answer. */
    public void onRegState(OnRegStateParam param) {
    }

    /** Called by the stack when a call comes in for this account. */
    public void onIncomingCall(OnIncomingCallParam param) {
    }
}
