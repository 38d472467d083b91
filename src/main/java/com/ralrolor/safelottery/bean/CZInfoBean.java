/*
 * Holds one match row (league, teams, kick-off time, SP value and result) plus the user's
 * selection state on that match. The constructor fills only the match data. win, tied and lost
 * start at -1, selectAll at false and selectNum at 0. toString prints every field, including the
 * two private ones, under snake_case labels.
 */
package com.ralrolor.safelottery.bean;

public class CZInfoBean {
	public String league;			/*联赛名称*/
	public String iconUrl;			/*联赛图标地址*/
	public String homeTeam;		/*主队名称*/
	public String guestTeam;		/*客队名称*/
	public String playingTime;		/*比赛时间*/
	public String spValue;		/*sp值*/
	public String gameScore;		/*比赛最后的比分*/
	public int resultSpf;  		/*结果：3，1，0*/
	private int resultGoals; 		/*进球数*/
	private String doubleResult; 		/*半全场*/
	/**
	 * -1 is the unset value for each of the three outcome fields.
	 */
	public int win = -1;
	public int tied = -1;
	public int lost = -1;
	public boolean selectAll;   /*是否选中这一项*/
	public int selectNum; 		/*选中几注*/
	
	public CZInfoBean(String league, String
			iconUrl, String homeTeam, String guestTeam, String playingTime,
			String spValue, String gameScore, int result_spf,
			int result_goals, String double_result) {
		super();
		this.league = league;
		this.iconUrl = iconUrl;
		this.homeTeam = homeTeam;
		this.guestTeam = guestTeam;
		this.playingTime = playingTime;
		this.spValue = spValue;
		this.gameScore = gameScore;
		this.resultSpf = result_spf; 
		this.resultGoals = result_goals;
		this.doubleResult = double_result;
	}
	
	@Override
	public String toString() {
		return "CZInfoBean [league=" + league + ", icon_url="
				+ iconUrl + ", home_team=" + homeTeam
				+ ", guest_team=" + guestTeam + ", playing_time="
				+ playingTime + ", sp_value=" + spValue + ", game_score="
				+ gameScore + ", result_spf=" + resultSpf + ", result_goals="
				+ resultGoals + ", double_result=" + doubleResult + ", win="
				+ win + ", tied=" + tied + ", lost=" + lost + ", select_all="
				+ selectAll + ", select_num=" + selectNum + "]";
	}
}
