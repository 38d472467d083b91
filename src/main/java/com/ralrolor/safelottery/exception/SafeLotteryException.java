package com.ralrolor.safelottery.exception;

import android.content.Context;

/**
 * Thrown by HttpProxyNew.post when the lottery server answers with a status other than 200, or
 * when the request fails (responseCode is then the status received, 0 if none).
 */
public class SafeLotteryException extends Exception {

	public final int responseCode;

	public SafeLotteryException(Context context, int responseCode) {
		super("lottery server answered " + responseCode);
		this.responseCode = responseCode;
	}
}
