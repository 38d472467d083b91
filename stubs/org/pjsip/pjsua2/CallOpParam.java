// Stand-in for the pjsua2 SIP library's CallOpParam (org.pjsip.pjsua2; its native library can't be had here).
// The options of a call operation.
package org.pjsip.pjsua2;

public class CallOpParam {
    private pjsip_status_code statusCode;
    private final CallSetting opt = new CallSetting();
    private final SipTxOption txOption = new SipTxOption();

    public void setStatusCode(pjsip_status_code statusCode) {
        this.statusCode = statusCode;
    }

    public pjsip_status_code getStatusCode() {
        return statusCode;
    }

    public CallSetting getOpt() {
        return opt;
    }

    public SipTxOption getTxOption() {
        return txOption;
    }

    public CallOpParam() {
    }

    public CallOpParam(boolean useDefaultCallSetting) {
    }
}
