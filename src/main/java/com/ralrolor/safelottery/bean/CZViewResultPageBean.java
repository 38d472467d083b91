package com.ralrolor.safelottery.bean;

/**
 * One match of a football result page: the 14-match pages (CZParser.parseViewResults) and the
 * single-match pages with half-time score and SP (CZParser.parseDetailResults).
 */
public class CZViewResultPageBean {
	public String playType;
	public String homePrefix = "";
	public String homeTeam;
	public String vsText = "vs";
	public String guestPrefix = "";
	public String guestTeam;
	public String halfHome = "";
	public String halfGuest = "";
	/** The drawn result, e.g. "3"; on a ticket row, the option that was bet. */
	public String result;
	/** The options of the match, comma separated, e.g. "3,1,0". */
	public String betOptions = "";
	/** A dan (banker) pick: the server marks it by bracketing the result. */
	public boolean isDan;
	public String spData = "";
	public boolean hasSp;
	public String sp = "";

	public CZViewResultPageBean(String playType, String homeTeam, String guestTeam, String betOptions, String result,
			boolean isDan) {
		this.playType = playType;
		this.homeTeam = homeTeam;
		this.guestTeam = guestTeam;
		this.betOptions = betOptions;
		this.result = result;
		this.isDan = isDan;
	}

	public CZViewResultPageBean(String playType, String homePrefix, String homeTeam, String vsText, String guestPrefix,
			String guestTeam, String halfHome, String halfGuest, String result, String spData, boolean hasSp, String sp) {
		this.playType = playType;
		this.homePrefix = homePrefix;
		this.homeTeam = homeTeam;
		this.vsText = vsText;
		this.guestPrefix = guestPrefix;
		this.guestTeam = guestTeam;
		this.halfHome = halfHome;
		this.halfGuest = halfGuest;
		this.result = result;
		this.spData = spData;
		this.hasSp = hasSp;
		this.sp = sp;
	}

	@Override
	public String toString() {
		return "CZViewResultPageBean [playType=" + playType + ", home=" + homePrefix + homeTeam + ", vs=" + vsText
				+ ", guest=" + guestPrefix + guestTeam + ", half=" + halfHome + ":" + halfGuest + ", result=" + result
				+ ", betOptions=" + betOptions + ", isDan=" + isDan + ", spData=" + spData + ", hasSp=" + hasSp
				+ ", sp=" + sp + "]";
	}
}
