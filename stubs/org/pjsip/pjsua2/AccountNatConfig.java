// Stand-in for the pjsua2 SIP library's AccountNatConfig (org.pjsip.pjsua2; its native library can't be had here).
// An account's NAT and TURN settings.
package org.pjsip.pjsua2;

public class AccountNatConfig {
    private boolean iceNoRtcp;
    private boolean iceEnabled;
    private boolean turnEnabled;
    private String turnServer;
    private pj_turn_tp_type turnConnType;
    private String turnUserName;
    private String turnPassword;
    private int turnPasswordType;

    public void setIceNoRtcp(boolean iceNoRtcp) {
        this.iceNoRtcp = iceNoRtcp;
    }

    public void setIceEnabled(boolean iceEnabled) {
        this.iceEnabled = iceEnabled;
    }

    public void setTurnEnabled(boolean turnEnabled) {
        this.turnEnabled = turnEnabled;
    }

    public void setTurnServer(String turnServer) {
        this.turnServer = turnServer;
    }

    public void setTurnConnType(pj_turn_tp_type turnConnType) {
        this.turnConnType = turnConnType;
    }

    public void setTurnUserName(String turnUserName) {
        this.turnUserName = turnUserName;
    }

    public void setTurnPassword(String turnPassword) {
        this.turnPassword = turnPassword;
    }

    public void setTurnPasswordType(int turnPasswordType) {
        this.turnPasswordType = turnPasswordType;
    }
}
