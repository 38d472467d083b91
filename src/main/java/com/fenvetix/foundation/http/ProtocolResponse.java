package com.fenvetix.foundation.http;

/**
 * A backend answer as the web view reports it to its screen: the return code and its message.
 */
public class ProtocolResponse {
    public String retCode;
    public String retMsg;

    public String getRetMsg() {
        return retMsg;
    }
}
