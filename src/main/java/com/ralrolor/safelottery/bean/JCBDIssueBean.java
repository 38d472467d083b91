/*
 * Groups one issue day's matches and options.
 */
package com.ralrolor.safelottery.bean;

import com.ralrolor.safelottery.util.TimeUtils;

import java.util.ArrayList;

public class JCBDIssueBean {
    public String time;    //eg.20141106
    public String displayTime;    //比赛情况Tab中显示的时间，eg.周六
    public int issueNumber;    //期次
    public ArrayList matches = new ArrayList();
    public ArrayList options = new ArrayList();

    public final void setTime(String time) {
        this.time = time;
        // Keeps displayTime in step with time. Assigning the time field directly leaves
        // displayTime stale.
        displayTime = TimeUtils.formatWeekdayFromCompactDate(time);
    }
}
