package com.ralrolor.safelottery.bean;

/**
 * One row of the bet record list (protocol 1314). The constructor takes the values in the order
 * BetRecordParser reads them; the fields are what the list and its detail screen read.
 */
public class BetRecordBean {

    public String playType;
    /** Three-digit lottery code, as LotteryId names it (e.g. 1 -> "001"). */
    public String lotteryId;
    public String issue;
    public String schemeId;
    /** Bet time in epoch milliseconds. */
    public long betTime;
    public int resultStatus;
    /** "2": a gift this user sent; other values: received or bought. */
    public String presentType;
    public int buyMethod;
    public String prizeMoney;
    public String betMoney;

    public BetRecordBean(String playType, int lotteryId, String issue, String schemeId, String betTime,
            String resultStatus, String presentType, int buyMethod, String prizeMoney, String betMoney) {
        this.playType = playType;
        this.lotteryId = String.format("%03d", lotteryId);
        this.issue = issue;
        this.schemeId = schemeId;
        this.betTime = parseLong(betTime);
        this.resultStatus = (int) parseLong(resultStatus);
        this.presentType = presentType == null ? "" : presentType;
        this.buyMethod = buyMethod;
        this.prizeMoney = prizeMoney;
        this.betMoney = betMoney;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "BetRecordBean [lotteryId=" + lotteryId + ", issue=" + issue + ", schemeId=" + schemeId
                + ", betTime=" + betTime + ", buyMethod=" + buyMethod + ", resultStatus=" + resultStatus
                + ", presentType=" + presentType + ", betMoney=" + betMoney + ", prizeMoney=" + prizeMoney + "]";
    }
}
