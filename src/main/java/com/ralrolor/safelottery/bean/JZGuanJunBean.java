package com.ralrolor.safelottery.bean;

/**
 * One entry of the champion / champion-and-runner-up lists of lottery 200: a team (or pair of
 * teams) with its odds, the bet closing time and whether the user picked it.
 */
public class JZGuanJunBean {

	public String id;
	public String matchName;
	public String teamName;
	public String team0;
	public String team1;
	public String endTime;
	public String bwin;
	public String odds;
	public String rate;
	public String iconUrl;
	public String logoUrl;
	public boolean selected;

	/** Champion entry, in the order the champion reply lists its fields. */
	public JZGuanJunBean(String id, String endTime, String matchName, String teamName,
			String logoUrl, String odds, String rate, String iconUrl) {
		this.id = id;
		this.endTime = endTime;
		this.matchName = matchName;
		this.teamName = teamName;
		this.logoUrl = logoUrl;
		this.odds = odds;
		this.rate = rate;
		this.iconUrl = iconUrl;
	}

	/** Champion-and-runner-up entry: the two teams of the pair. */
	public JZGuanJunBean(String id, String team0, String matchName, String team1, String endTime,
			String bwin, String odds) {
		this.id = id;
		this.team0 = team0;
		this.matchName = matchName;
		this.team1 = team1;
		this.teamName = team0 + " " + team1;
		this.endTime = endTime;
		this.bwin = bwin;
		this.odds = odds;
	}

	@Override
	public String toString() {
		return "JZGuanJunBean [id=" + id + ", matchName=" + matchName + ", teamName=" + teamName
				+ ", endTime=" + endTime + ", bwin=" + bwin + ", odds=" + odds + ", rate=" + rate
				+ ", selected=" + selected + "]";
	}
}
