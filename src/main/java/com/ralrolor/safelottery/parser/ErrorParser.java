/*
 * Builds the error text "code.remarks" from a response whose byte 2 gives the length of a section
 * to skip.
 */
package com.ralrolor.safelottery.parser;

import com.ralrolor.safelottery.util.LotteryUtil;

import java.io.UnsupportedEncodingException;

public class ErrorParser 
{
	public static String parseError(byte[] responseByte)
	throws UnsupportedEncodingException
	{
		LotteryUtil lotteryUtil = new LotteryUtil();
		// Byte 2 holding 5 puts the code at 8 and the remarks at 9.
		int offset = (responseByte[2] & 0xFF) + 3;
        int code = LotteryUtil.readByte(responseByte, offset);
        String remarks = LotteryUtil.readStringWithByteLength(responseByte, offset + 1);
        return code + "." + remarks;
	}
}
