/*
 * Holds one issue's record in a pursue scheme: scheme ID, issue, result numbers, money, and three
 * state codes.
 */
package com.ralrolor.safelottery.bean;

/**
 * 已追号的章节数据
 */
public class PursueLotteryAgentBean {
    public String schemeId;
    public String issue;
    public String resultNum;
    public String schemeMoney;
    public int issueState;
    public int schemeState; //表示追号方案的状态--1表示追号中，而2表示追号终止
    public int billState;

    public final void setSchemeState(String schemeState) {
        // Parses the text form. Null or non-numeric input throws NumberFormatException and leaves
        // the previous value in place.
        this.schemeState = Integer.parseInt(schemeState);
    }

    @Override
    public String toString() {
        return "PursueLotteryAgentBean [schemeId=" + schemeId + ", issue="
                + issue + ", resultNum=" + resultNum + ", schemeMoney="
                + schemeMoney + ", issueState=" + issueState + ", schemeState="
                + schemeState + ", billState=" + billState + "]";
    }
}
