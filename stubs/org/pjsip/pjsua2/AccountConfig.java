// Stand-in for the pjsua2 SIP library's AccountConfig (org.pjsip.pjsua2; its native library can't be had here).
// An account's settings.
package org.pjsip.pjsua2;

public class AccountConfig extends PersistentObject {
    private final AccountNatConfig natConfig = new AccountNatConfig();
    private final AccountVideoConfig videoConfig = new AccountVideoConfig();
    private final AccountRegConfig regConfig = new AccountRegConfig();
    private final AccountSipConfig sipConfig = new AccountSipConfig();
    private String idUri;

    public AccountNatConfig getNatConfig() {
        return natConfig;
    }

    public AccountVideoConfig getVideoConfig() {
        return videoConfig;
    }

    public AccountRegConfig getRegConfig() {
        return regConfig;
    }

    public AccountSipConfig getSipConfig() {
        return sipConfig;
    }

    public void setIdUri(String idUri) {
        this.idUri = idUri;
    }

    public String getIdUri() {
        return idUri;
    }
}
