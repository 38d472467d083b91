/*
 * Decodes a login response at fixed offsets into a Login object, also storing the user name in a
 * shared static field.
 */
package com.ralrolor.safelottery.parser;

import com.ralrolor.safelottery.bean.Login;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.LotteryUtil;

import java.io.UnsupportedEncodingException;

public class LoginParse 
{
	public static Login parseLogin(byte[] responseByte) 
	throws UnsupportedEncodingException 
	{
		LotteryUtil lotteryUtil = new LotteryUtil();
		Login login = new Login();
		int code = LotteryUtil.readShort(responseByte, 7);
		String sessionId = LotteryUtil.readStringWithByteLength(responseByte, 9);
		// The two-byte code sits at 7 and the session id's length byte at 9, so a 4-byte session
		// id puts the user name at 14.
		int offset = 7 + 2 + 1 + sessionId.getBytes().length;
		
		String userName = LotteryUtil.readStringWithByteLength(responseByte, offset);
		GetString.rawResponse = userName;
		offset += 1 + userName.getBytes().length;
		
		String message = LotteryUtil.readStringWithByteLength(responseByte, offset);
		offset += 1 + message.getBytes().length;
		
		int userType = LotteryUtil.readByte(responseByte, offset);
		
		login.code = code;
		login.sessionId = sessionId;
		login.userName = userName;
		login.message = message;
		login.userType = userType;
		return login;    
	}
}
