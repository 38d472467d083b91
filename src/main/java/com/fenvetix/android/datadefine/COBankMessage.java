/*
 * Parses a JSON envelope into string fields, keeping params and sign as raw text. The constructor
 * sets only the seven envelope keys; the user, card and account fields start null, and toString
 * prints them all.
 */
package com.fenvetix.android.datadefine;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class COBankMessage implements Serializable {

	private String charset;
	public String funcNo;
	public String channelCode;
	private String versionCode;
	public String crypType;
	public String params;
	public String sign;
	
	public String userId;
	public String userType;
	public String phoneNumber;
	public String timeStamp;
	public String callbackUrl;
	
	public List  bankcards;
	
	public String bankOfDeposit;
	public String accountName;
	public COBankMessage(String message) {
		JSONObject json;
		// getString throws on a missing key and the catch only prints it, so that field and each
		// read after it stay null; a message without "sign" leaves both sign and params null.
		try {
			json = new JSONObject(message);
			charset = json.getString("charset");
			funcNo = json.getString("funcNo");
			channelCode = json.getString("channelCode");
			versionCode = json.getString("versionCode");
			crypType = json.getString("crypType");
			sign = json.getString("sign");
			params = json.getString("params");
		} catch (JSONException e) {
			e.printStackTrace();		}

	}
	@Override
	public String toString() {
		return "DeYangMessage [charset=" + charset + ", funcNo=" + funcNo
				+ ", channelCode=" + channelCode + ", versionCode="
				+ versionCode + ", crypType=" + crypType + ", params="
				+ params + ", sign=" + sign + ", userId=" + userId
				+ ", userType=" + userType + ", phoneNumber=" + phoneNumber
				+ ", timeStamp=" + timeStamp + ", callbackUrl=" + callbackUrl
				+ ", bankcards=" + bankcards + ", bankOfDeposit=" + bankOfDeposit
				+ ", accountName=" + accountName + "]";
	}

	
}
