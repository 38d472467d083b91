package com.fenvetix.android.net;

import org.json.JSONObject;

/**
 * One answer of the MTS backend: {"_ReturnCode": ..., "_ReturnMsg": ..., "_ReturnData": {...}}.
 * code and message are "" when absent; data is null when _ReturnData is absent or not an object.
 * body, b and returnData are the same object as data, returnCode and returnMessage the same
 * strings as code and message, under the names the callers read.
 */
public class MTSResponse {
    public final JSONObject json;
    public final String code;
    public final String message;
    public final JSONObject data;
    public final JSONObject body;
    public final JSONObject b;
    public final String returnCode;
    public final String returnMessage;
    public final JSONObject returnData;

    public MTSResponse(JSONObject json) {
        this.json = json;
        this.code = json.optString("_ReturnCode");
        this.message = json.optString("_ReturnMsg");
        this.data = json.optJSONObject("_ReturnData");
        this.body = data;
        this.b = data;
        this.returnCode = code;
        this.returnMessage = message;
        this.returnData = data;
    }
}
