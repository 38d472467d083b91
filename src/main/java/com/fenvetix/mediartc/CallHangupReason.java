package com.fenvetix.mediartc;

/**
 * Why a call ended: the last SIP status of the call and, when the stack gives one, the status of
 * the protocol below it.
 */
public class CallHangupReason {
    private int statusCode;
    private String statusReason;
    private String subStatusProto;
    private int subStatusCode;
    private String subStatusReason;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusReason() {
        return statusReason;
    }

    public void setStatusReason(String statusReason) {
        this.statusReason = statusReason;
    }

    public String getSubStatusProto() {
        return subStatusProto;
    }

    public void setSubStatusProto(String subStatusProto) {
        this.subStatusProto = subStatusProto;
    }

    public int getSubStatusCode() {
        return subStatusCode;
    }

    public void setSubStatusCode(int subStatusCode) {
        this.subStatusCode = subStatusCode;
    }

    public String getSubStatusReason() {
        return subStatusReason;
    }

    public void setSubStatusReason(String subStatusReason) {
        this.subStatusReason = subStatusReason;
    }
}
