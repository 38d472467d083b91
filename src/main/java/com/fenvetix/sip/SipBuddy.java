/*
 * Extends the pjsua2 Buddy to keep its BuddyConfig for saving, turn presence info into display
 * text and forward state changes to SipApp's static observer.
 */
package com.fenvetix.sip;

import org.pjsip.pjsua2.Buddy;
import org.pjsip.pjsua2.BuddyConfig;
import org.pjsip.pjsua2.BuddyInfo;
import org.pjsip.pjsua2.pjsip_evsub_state;
import org.pjsip.pjsua2.pjsua_buddy_status;

public class SipBuddy
extends Buddy {
    public BuddyConfig cfg;

    public SipBuddy(BuddyConfig config) {
        this.cfg = config;
    }

    /**
     * Returns "?" when info cannot be read and an empty string unless the subscription is active;
     * an online buddy without status text shows "Online".
     */
    public String getStatusText() {
        BuddyInfo bi;
        try {
            bi = this.getInfo();
        }
        catch (Exception e) {
            return "?";
        }
        String status = "";
        if (bi.getSubState() == pjsip_evsub_state.PJSIP_EVSUB_STATE_ACTIVE) {
            if (bi.getPresStatus().getStatus() == pjsua_buddy_status.PJSUA_BUDDY_STATUS_ONLINE) {
                status = bi.getPresStatus().getStatusText();
                if (status == null || status.length() == 0) {
                    status = "Online";
                }
            } else if (bi.getPresStatus().getStatus() == pjsua_buddy_status.PJSUA_BUDDY_STATUS_OFFLINE) {
                status = "Offline";
            } else {
                status = "Unknown";
            }
        }
        return status;
    }

    @Override
    public void onBuddyState() {
        // A SipApp must have been constructed first, since the observer is read from its static
        // field.
        SipApp.observer.notifyBuddyState(this);
    }
}
