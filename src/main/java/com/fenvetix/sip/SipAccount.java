package com.fenvetix.sip;

import java.util.ArrayList;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnRegStateParam;

/**
 * Account of SipApp. Keeps the settings it was created with and its buddies (saved by SipApp), and
 * hands registration results and incoming calls on to SipApp.observer.
 */
public class SipAccount extends Account {
    public ArrayList<SipBuddy> buddyList = new ArrayList<SipBuddy>();
    public AccountConfig cfg;

    public SipAccount(AccountConfig config) {
        cfg = config;
    }

    @Override
    public void onRegState(OnRegStateParam prm) {
        SipApp.observer.notifyRegState(prm.getCode(), prm.getReason(), (int) prm.getExpiration());
    }

    @Override
    public void onIncomingCall(OnIncomingCallParam prm) {
        SipApp.observer.notifyIncomingCall(new SipCall(this, prm.getCallId()));
    }
}
