/*
 * Decodes lottery hall entries built from length-prefixed strings; parseHalls keeps only codes
 * found in a fixed list, while parseHallsFor reads entries without a code and stamps each with the
 * given id.
 */
package com.ralrolor.safelottery.parser;

import com.ralrolor.safelottery.bean.LotteryHall;
import com.ralrolor.safelottery.util.LotteryUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class LotteryHallParser
{	
	/**
	 * Codes are separated by '#' but matched with contains, a substring test, so a code passes if
	 * it appears anywhere in this text.
	 */
	private static String hallIds = "001#002#006#016#017#107#108#109#110#113#300#303#010";
	
	public static ArrayList parseHalls(byte[] responseByte, int offset, int hallCount)
	throws UnsupportedEncodingException 
	{
		ArrayList halls = new ArrayList();
		LotteryUtil lotteryUtil = new LotteryUtil();
		
		for (int i = 0; i < hallCount; i++)
		{
		      String lottery_code = LotteryUtil.readStringWithByteLength(responseByte, offset);
		      offset += lottery_code.getBytes().length + 1;
		      
		      String lottery_name = LotteryUtil.readStringWithByteLength(responseByte, offset);
		      offset += lottery_name.getBytes().length + 1;
		      
		      String ping_address = LotteryUtil.readStringWithByteLength(responseByte, offset);
		      offset += ping_address.getBytes().length + 1;
		      
		      String memo = LotteryUtil.readStringWithByteLength(responseByte, offset);
		      offset += memo.getBytes().length + 1;
		    
		      // Entries that are filtered out are still fully read, so the offset stays aligned
		      // for the next entry.
		      if (hallIds.contains(lottery_code))
		      {
		    	 halls.add(new LotteryHall(lottery_code, lottery_name, ping_address, memo));
		      }
		}
		return halls;
	}
	
	public static ArrayList parseHallsFor(byte[] responseByte, int offset, int hallCount, String hallId) 
	throws UnsupportedEncodingException
	{
		ArrayList halls = new ArrayList();
		LotteryUtil lotteryUtil = new LotteryUtil();

		for (int i = 0; i < hallCount; i++)
		{
		      // These entries have no code field, so only three strings are read, each hall gets
		      // hallId and nothing is filtered.
		      String lottery_name = LotteryUtil.readStringWithByteLength(responseByte, offset);
		      offset += lottery_name.getBytes().length + 1;
		      
		      String ping_address = LotteryUtil.readStringWithByteLength(responseByte, offset);
		      offset += ping_address.getBytes().length + 1;
		      
		      String memo = LotteryUtil.readStringWithByteLength(responseByte, offset);
		      offset += memo.getBytes().length + 1;
		      halls.add(new LotteryHall(hallId, lottery_name, ping_address, memo));
		}
		return halls;
	}
}
