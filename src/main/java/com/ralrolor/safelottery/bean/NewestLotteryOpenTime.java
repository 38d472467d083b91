/*
 * Holds a lottery's latest issue number, draw numbers, and its open and next-open times parsed
 * from text.
 */
package com.ralrolor.safelottery.bean;

public class NewestLotteryOpenTime {
	public String issueNumber = "error";
	public String drawNumbers = "error";
	public long openTime;
	public long nextOpenTime;
	public NewestLotteryOpenTime(String issueNumber, String drawNumbers, String openTime, String nextOpenTime){
		this.issueNumber = issueNumber;
		this.drawNumbers = drawNumbers;
		// Both times go through Long.parseLong, so null or non-numeric text throws
		// NumberFormatException.
		this.openTime = Long.parseLong(openTime);
		this.nextOpenTime = Long.parseLong(nextOpenTime);
	}
}
