/*
 * Holds one message envelope plus member and bank details, built in two stages. The constructor
 * parses the envelope fields from a JSON string. fillFromJson then overlays user fields from a
 * separate params object, and for funcNo "3" it also fills in the bank details. toString dumps
 * every field for logging.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeYangMessage implements Serializable{
    @SuppressWarnings("unused")
    public static final long serialVersionUID = 8818228843187963114L;
    public String charset;
    public String funcNo;
    public String channelCode;
    public String versionCode;
    public String crypType;
    public String params;
    public String sign;
    //会员信息
    public String userId;
    public String userType;
    public String phoneNumber;
    public String timeStamp;
    public String callbackUrl;

    public String bankOfDeposit; // 开户银行

    public String accountName; // 账户名
    
    public List<String> bankcards;

    /**
     * getString throws JSONException on the first missing key, and the exception is caught here,
     * so that field and every field after it in this order stay null. For example, if "crypType"
     * is absent, crypType, sign and params are all null.
     */
    public DeYangMessage(
            String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            charset = jsonObject.getString("charset");
            funcNo = jsonObject.getString("funcNo");
            channelCode = jsonObject.getString("channelCode");
            versionCode = jsonObject.getString("versionCode");
            crypType = jsonObject.getString("crypType");
            sign = jsonObject.getString("sign");
            params = jsonObject.getString("params");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }

    public List<String> getBankcards() {
    	return bankcards;
    }
    public String getCallbackUrl() {
		return this.callbackUrl;
    }


    public String getChannelCode() {
        return channelCode;
    }

    public String getCrypType() {
        return crypType;
    }

    public String getFuncNo() {
        return funcNo;
    }


    public String getParams() {
        return params;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DeYangMessage [charset=").append(charset)
                .append(", funcNo=").append(funcNo)
                .append(", channelCode=").append(channelCode)
                .append(", versionCode=").append(versionCode)
                .append(", crypType=").append(crypType)
                .append(", params=").append(params)
                .append(", sign=").append(sign)
                .append(", userId=").append(userId)
                .append(", userType=").append(userType)
                .append(", phoneNumber=").append(phoneNumber)
                .append(", timeStamp=").append(timeStamp)
                .append(", callbackUrl=").append(callbackUrl)
                .append(", bankcards=").append(bankcards)
                .append(", bankOfDeposit=").append(bankOfDeposit)
                .append(", accountName=").append(accountName)
                .append("]");
        return sb.toString();
    }

    /**
     * optString returns an empty string for absent keys, so these fields become empty rather than
     * null. channelCode read here from "channelNo" overwrites the value the constructor took from
     * the envelope.
     */
    public void fillFromJson(JSONObject params) {
        try {
            userId = params.optString("UserId");
            userType = params.optString("userType");
            phoneNumber = params.optString("phoneNumber");
            channelCode = params.optString("channelNo");
            timeStamp = params.optString("timeStamp");
            callbackUrl = params.optString("callbackUrl");

    		// Relies on funcNo already being set by the constructor. The bank branch runs only for
    		// function "3".
    		if("3".equals(funcNo)) {
    			// isNull is true for an absent key as well as a JSON null. The
    			// IllegalArgumentException is not a JSONException, so it escapes to the caller
    			// after the user fields above have already been set.
    			if (params.isNull("bankcards"))
					throw new IllegalArgumentException("not exist");
    			bankOfDeposit = params.optString("bankOfDeposit");
    			accountName = params.optString("accountName");
                // If the value is not an array, getJSONArray throws JSONException, which is caught
                // below. In that case bankcards keeps its previous value, while bankOfDeposit and
                // accountName are already overwritten.
                JSONArray jsonArray = params.getJSONArray("bankcards");
                bankcards = new ArrayList<String>(jsonArray.length());
    			for(int i = 0; i < jsonArray.length(); i++) {
    				bankcards.add(jsonArray.getString(i));
    			}
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
