/*
 * Callbacks for registration, incoming-call, call-state, media-state and buddy events, delivered
 * through SipApp's static observer.
 */
package com.fenvetix.sip;

import org.pjsip.pjsua2.pjsip_status_code;

public interface SipAppObserver {
    void notifyRegState(pjsip_status_code code, String reason, int expiration);

    void notifyIncomingCall(SipCall call);

    void notifyCallState(SipCall call);

    void notifyCallMediaState(SipCall call);

    void notifyBuddyState(SipBuddy buddy);
}
