package app.result;

import org.json.JSONException;
import org.json.JSONObject;

/** Puts a recognised card's details into the result the screen hands back to its caller. */
public class ResultRenderer {
	public final JSONObject result = new JSONObject();

	public void render(ResultInfo info) {
		try {
			result.put("cardNumber", info.cardNumber);
			result.put("bankName", info.bankName);
			result.put("bankCode", info.bankCode);
			result.put("cardName", info.cardName);
			result.put("cardType", info.cardType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
