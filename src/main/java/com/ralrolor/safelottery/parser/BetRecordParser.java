/*
 * Decodes a run of bet records from a binary response, starting at a caller-given offset, into
 * BetRecordBean objects in wire order.
 */
package com.ralrolor.safelottery.parser;

import com.ralrolor.safelottery.bean.BetRecordBean;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.LotteryUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class BetRecordParser 
{
	/**
	 * Fields are read in a fixed order, so one wrong length shifts every later field; the advanced
	 * offset stays local and is not returned.
	 */
	public static ArrayList parseRecords(byte[] responseByte, int offset, int recordCount) 
	throws UnsupportedEncodingException 
	{
		ArrayList records = new ArrayList();
		LotteryUtil lotteryUtil = new LotteryUtil();
		
		for (int i = 0; i < recordCount; i++)
		{
			  String playType = LotteryUtil.readStringWithByteLength(responseByte, offset);
			  // Skips the string plus its one-byte length prefix, using the decoded text's
			  // default-charset byte count: a 6-byte field moves the offset by 7.
			  offset += playType.getBytes().length + 1;
			  
			  int lotteryId = LotteryUtil.readByte(responseByte, offset);
			  offset += 1;
			  
			  String lotteryIssue = LotteryUtil.readStringWithByteLength(responseByte, offset);
			  offset += lotteryIssue.getBytes().length + 1;
			  
			  String innings = LotteryUtil.readStringWithByteLength(responseByte, offset);
			  offset += innings.getBytes().length + 1;
			  
			  String country = LotteryUtil.readStringWithByteLength(responseByte, offset);
			  offset += country.getBytes().length + 1;
			  
			  String subleague = LotteryUtil.readStringWithByteLength(responseByte, offset);
			  offset += subleague.getBytes().length + 1;
			  
			  String home = LotteryUtil.readStringWithByteLength(responseByte, offset);
			  offset += home.getBytes().length + 1;
			  
			  int betMethod = LotteryUtil.readByte(responseByte, offset);
			  offset += 1;
			  
			  String odds = LotteryUtil.readStringWithByteLength(responseByte, offset);
			  offset += odds.getBytes().length + 1;
			  
			  // Money has a four-byte length prefix, so the advance is its byte length plus 4;
			  // "100" moves the offset by 7.
			  String money = LotteryUtil.readStringWithIntLength(responseByte, offset);
			  offset += money.getBytes().length + 4;
			  
			  BetRecordBean record = new BetRecordBean(playType, lotteryId, lotteryIssue, innings, country, subleague, home, betMethod, odds, money);
			  records.add(record);
			  
			  if (Settings.DEBUG)
				  record.toString();
		}
		return records;
	}
}
