package com.fenvetix.sip;

import java.util.ArrayList;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.BuddyConfig;
import org.pjsip.pjsua2.ContainerNode;

/**
 * An account's settings with its buddies, as SipApp saves them to and loads them from
 * sipapp.json: one "Account" node holding the account settings and a "buddies" array.
 */
public class SipAccountConfig {
    public AccountConfig accCfg = new AccountConfig();
    public ArrayList<BuddyConfig> buddyCfgs = new ArrayList<BuddyConfig>();

    public void readObject(ContainerNode node) throws Exception {
        ContainerNode accNode = node.readContainer("Account");
        accCfg.readObject(accNode);
        ContainerNode buddiesNode = accNode.readArray("buddies");
        buddyCfgs.clear();
        while (buddiesNode.hasUnread()) {
            BuddyConfig buddyCfg = new BuddyConfig();
            buddyCfg.readObject(buddiesNode);
            buddyCfgs.add(buddyCfg);
        }
    }

    public void writeObject(ContainerNode node) throws Exception {
        ContainerNode accNode = node.writeNewContainer("Account");
        accCfg.writeObject(accNode);
        ContainerNode buddiesNode = accNode.writeNewArray("buddies");
        for (BuddyConfig buddyCfg : buddyCfgs) {
            buddyCfg.writeObject(buddiesNode);
        }
    }
}
