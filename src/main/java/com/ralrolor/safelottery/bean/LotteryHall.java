/*
 * Holds a hall's ID, name, remark and a timestamp parsed from text.
 */
package com.ralrolor.safelottery.bean;

public class LotteryHall {
	public String hallId = "error";
	public String hallName = "error";
	public long timestamp;
	public String remark;
	public LotteryHall(String id, String name, String timestamp, String remark){
		this.hallId = id;
		this.hallName = name;
		// Throws NumberFormatException on null or non-numeric text.
		this.timestamp = Long.parseLong(timestamp);
		this.remark = remark;
	}
}
