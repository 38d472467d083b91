/*
 * Holds one match entry with its options, score, and the picked and confirmed selections.
 */
package com.ralrolor.safelottery.bean;

import java.util.ArrayList;

public class JCBDBean {
    public String title;
    public String description;
    public String league;
    public String url;
    public String homeTeam;
    public String guestTeam;
    public String result;
    public String optionString;
    public String halfScore;
    public String status;        //0:未结束，1:已结束
    public String score;
    public String note;
    public String matchTime;
    public String matchId;
    public String[] options;
    public boolean selected;
    public int count;
    public String issueNo;
    public String spValue;
    public String remark = "";
    public ArrayList selections = new ArrayList();//已选的号码

    public ArrayList bets = new ArrayList();//已确定的号码

    public final String getFullUrl() {
        if (url.contains("http://") || url.contains("https://")) {
            return url;
        } else {
            return "http://10.1.60.61:8080" + url;
        }
    }

    public final void setOptionString(String optionString) {
        this.optionString = optionString;
        // Splits on '#', so "3#1#0" yields three options; optionString must be non-null.
        options = optionString.split("#");
    }

    public final void setScore(String score) {
        // A bare ":" score is stored as "-:-"; any other score is kept unchanged.
        this.score = score.equals(":") ? "-:-" : score;
    }

    public String matchNumber; //场次编号

    public String handicap; //让球数

    public String endTime; //截止投注时间
}
