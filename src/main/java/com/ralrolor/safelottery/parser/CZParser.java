/*
 * Decodes several binary responses: match info lists, issue lists, a fixed page of view results
 * and detailed match results. Each method walks the byte array from a caller-given offset in a
 * fixed field order. Values callers need beyond the returned list go into static fields, which all
 * callers share and each call overwrites.
 */
package com.ralrolor.safelottery.parser;

import com.ralrolor.safelottery.bean.CZInfoBean;
import com.ralrolor.safelottery.bean.CZIssueInfoBean;
import com.ralrolor.safelottery.bean.CZViewResultPageBean;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.LotteryUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class CZParser 
{
	/**
	 * Filled by parseIssues in reverse wire order and padded toward five entries; cleared at the
	 * start of each call.
	 */
	public static ArrayList issueList = new ArrayList();
	/**
	 * Offset just past the issue block, left by parseIssues so callers can read what follows.
	 */
	public static int issueOffset;
	public static int tempLength; 
	
	/**
	 * Each info is seven byte-prefixed strings, two single bytes and a byte-prefixed odds string;
	 * each string advance is its default-charset byte count plus the prefix byte.
	 */
	public static ArrayList parseInfos(byte[] responseByte, int offset, int infoCount)
	throws UnsupportedEncodingException
	{	
		ArrayList infos = new ArrayList();
		LotteryUtil lotteryUtil = new LotteryUtil();
		
		for (int i = 0; i < infoCount; i++)
		{
			String playType = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += playType.getBytes().length + 1;
			
			String subtitlePrefix = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += subtitlePrefix.getBytes().length + 1;
			
			String subtitleSuffix = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += subtitleSuffix.getBytes().length + 1;
			
			String home = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += home.getBytes().length + 1;
			
			String away = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += away.getBytes().length + 1;
			
			String date = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += date.getBytes().length + 1;
			
			String time = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += time.getBytes().length + 1;
			
			int down = LotteryUtil.readByte(responseByte, offset);
			offset += 1;
			
			int isOpen = LotteryUtil.readByte(responseByte, offset);
			offset += 1;
			
			String oddsStr = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += oddsStr.getBytes().length + 1;
			
			// An empty play type is replaced with a fixed label before the bean is built.
			if (playType.equals(""))
        		playType = "联赛";
			
			CZInfoBean info = new CZInfoBean(playType, 
							  subtitlePrefix, 
							  subtitleSuffix, 
							  home, 
							  away, 
							  date, 
							  time, 
							  down, 
							  isOpen, 
							  oddsStr);
			
			infos.add(info);
			if (Settings.DEBUG)
				new StringBuilder("-").append(info.toString());
		}
		return infos;
    }
	
    public static ArrayList parseIssues(byte[] resonseByte, int offset, int issueCount)
    throws UnsupportedEncodingException 
    {
		ArrayList issues = new ArrayList();
		issueList.clear();
		LotteryUtil lotteryUtil = new LotteryUtil();
		
		for (int i = 0; i < issueCount; i++)
		{
			String issueInfos = LotteryUtil.readStringWithByteLength(resonseByte, offset);
			offset += issueInfos.getBytes().length + 1;
			
			String state = LotteryUtil.readStringWithByteLength(resonseByte, offset);
			offset += state.getBytes().length + 1;    
			
			// Inserting at index 0 reverses the order: issues read as A then B leave issueList as
			// [B, A], while the returned list keeps [A, B].
			issueList.add(0, issueInfos);
			
			issues.add(new CZIssueInfoBean(issueInfos, state));	
		}
		
		// Stored before padding, so it marks the end of the issues actually read.
		CZParser.issueOffset = offset;
		
		try
		{
			int j;
			// The list is reversed, so index issueCount-1 is the first issue read; with issueCount
			// 0 the list is empty and get(0) throws, which the catch absorbs.
			String tempIssue = (String) issueList.get(issueCount-1 < 0 ? 0 : issueCount - 1);
			// An empty issue string skips parsing and pads from 0, giving -1, -2 and so on.
			if (!tempIssue.equals(""))
			{
			  // Non-numeric text makes parseInt throw, and the catch then leaves issueList holding
			  // only the issues read.
			  j = Integer.parseInt(tempIssue);
			}
			else 
			j = 0;
			// pad the list with preceding issue numbers up to five entries
			for (int k = 1; k <= 5 - issueCount; k++)
			{
				// Issues 1001 then 1002 give [1002, 1001]; j is 1001 and k runs from 1 to 3,
				// appending 1000, 999 and 998; five or more issues add nothing.
				issueList.add(j - k + "");
			}
		}
		catch(Exception e)
		{
		}
		return issues;
   }
	
	public static ArrayList parseViewResults(byte[] responseByte, int offset)
	throws UnsupportedEncodingException  
	{
		ArrayList viewResults = new ArrayList();
		LotteryUtil 	   lotteryUtil = new LotteryUtil();
		
		// Always reads exactly 14 results; each is five byte-prefixed strings followed by an
		// int-prefixed issue string.
		for (int i = 0; i < 14; i++)
		{
			String m_playType = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += m_playType.getBytes().length + 1;
			
			String m_home = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += m_home.getBytes().length + 1;
			
			String m_away = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += m_away.getBytes().length + 1;
			
			String m_proper = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += m_proper.getBytes().length + 1;
			
			String m_result = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += m_result.getBytes().length + 1;
			
			String tempIssue = LotteryUtil.readStringWithIntLength(responseByte, offset);
			// The issue string is read only to skip it: its byte length plus the four-byte prefix.
			offset += tempIssue.getBytes().length + 4;
			
			// A result containing '[' is flagged and loses its first and last characters, so "[3]"
			// becomes "3".
			boolean hasIssue = m_result.contains("[");
			if (hasIssue)
				m_result = m_result.substring(1, m_result.length() - 1);
			
			// Empty proper and away fields get the display defaults "-" and "vs".
			if (m_proper.equals(""))
				m_proper = "-";
			
			if (m_away.equals(""))
				m_away = "vs";
			
			CZViewResultPageBean result = new CZViewResultPageBean(m_playType, 
                                   							  m_home, 
                                   							  m_away, 
                                   							  m_proper, 
                                   							  m_result, 
                                   							  hasIssue);
			viewResults.add(result);
		}
		return viewResults;
	}
	
	/**
	 * Each match is eleven byte-prefixed strings, a short-prefixed sp string and an int-prefixed
	 * block that is skipped; any exception ends parsing and returns the matches built so far.
	 */
	public static ArrayList parseDetailResults(byte[] responseByte, int offset, int MatchCount)
	{		
		ArrayList infos = new ArrayList();
		
		try{
		LotteryUtil lotteryUtil = new LotteryUtil();
		
		for (int i = 0; i < MatchCount; i++)
		{
			// play_type
			int playTypeLength = LotteryUtil.readByte(responseByte, offset) & 0xFF;
			String playType = LotteryUtil.readStringWithByteLength(responseByte, offset);
			// The advance comes from the masked prefix byte, not the decoded text, so a prefix of
			// 200 moves 201 bytes rather than a negative amount.
			offset += playTypeLength + 1;
			
			// home_prefix
			int homePrefixLength = LotteryUtil.readByte(responseByte, offset) & 0xFF;
			String homePrefix = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += homePrefixLength + 1;
			
			// home
			int homeLength = LotteryUtil.readByte(responseByte, offset) & 0xFF;
			String home = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += homeLength + 1;
			
			// sep
			int sepLength = LotteryUtil.readByte(responseByte, offset) & 0xFF;
			String sep = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += sepLength + 1;
			
			// visiting_prefix
			int visitingPrefixLength = LotteryUtil.readByte(responseByte, offset) & 0xFF;
			String visitingPrefix = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += visitingPrefixLength + 1;
			
			// visiting
			int visitingLength = LotteryUtil.readByte(responseByte, offset) & 0xFF;
			String visiting = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += visitingLength + 1;
			
			// half_home
			int halfHomeLength = LotteryUtil.readByte(responseByte, offset) & 0xFF;
			String halfHome = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += halfHomeLength + 1;
			
			// half_visiting
			int halfVisitingLength = LotteryUtil.readByte(responseByte, offset) & 0xFF;
			String halfVisiting = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += halfVisitingLength + 1;
			
			// result
			int resultLength = LotteryUtil.readByte(responseByte, offset) & 0xFF;
			String result = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += resultLength + 1;
			
			// sp_data
			int spDataLength = LotteryUtil.readByte(responseByte, offset) & 0xFF;
			String spData = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += spDataLength + 1;
			
			// has_sp == "1" has
			int hasSPLength = LotteryUtil.readByte(responseByte, offset) & 0xFF;
			String hasSp = LotteryUtil.readStringWithByteLength(responseByte, offset);
			offset += hasSPLength + 1;
			
			// sp
			int spLength = LotteryUtil.readShort(responseByte, offset);
			String sp = LotteryUtil.readStringWithShortLength(responseByte, offset);
			// The sp string has a two-byte length prefix, so the advance is its length plus 2.
			offset += spLength + 2;
			
			// trailing block, skipped
			int skipLength = LotteryUtil.readInt(responseByte, offset);
			LotteryUtil.readStringWithIntLength(responseByte, offset);
			// Only the four-byte length matters here: the block is skipped by its length plus 4.
			offset += skipLength +4;
			
			// Only the exact text "1" sets hasSP; an empty visiting team is shown as "vs".
			boolean hasSP = hasSp.equals("1") ? true : false;
			visiting = visiting.equals("") ? "vs" : visiting;
			CZViewResultPageBean info = new CZViewResultPageBean(playType, 
												   homePrefix, 
												   home, 
												   sep, 
												   visitingPrefix, 
												   visiting, 
												   halfHome, 
												   halfVisiting, 
												   result, 
												   spData, 
												   hasSP, 
												   sp);
			infos.add(info);
			
			if (Settings.DEBUG)
				info.toString();
		}
		// Set only after every match parsed; after an exception it keeps its previous value.
		tempLength = offset;
		if(Settings.DEBUG)
		new StringBuilder("tempLength:").append(tempLength);
		}catch(Exception e){
		}
		return infos;
	}
}
