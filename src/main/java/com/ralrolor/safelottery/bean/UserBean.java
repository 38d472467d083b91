/*
 * Holds a user's profile and account totals as public fields, with money amounts kept as strings
 * rather than numbers. toString prints every field except accessToken.
 */
package com.ralrolor.safelottery.bean;

public class UserBean {

    public int msgId;
    public String userId;
    public String systemTime;
    public String userName;
    public String realName;
    public String idcardNumber;
    public String phoneNumber;
    public String remainMoney; //账户余额
    public String cashCount; //充值总额
    public String awardMoney; //中奖总额
    public String takeCash; //提现总额
    public String freezeMoney; //冻结金额
    public int gender;
    public String site;
    public String qq;
    public String postcode;
    public String phone;
    public int endFlag;

    @Override
    public String toString() {
        // Some labels differ from the field names: msgId prints as msgid, qq as QQ and endFlag as
        // end. Keep this in mind when searching logged output.
        return "UserBean [msgid=" + msgId + ", userId=" + userId
                + ", systemTime=" + systemTime + ", userName=" + userName
                + ", realName=" + realName + ", idcardNumber=" + idcardNumber
                + ", phoneNumber=" + phoneNumber + ", remainMoney="
                + remainMoney + ", cashCount=" + cashCount + ", AwardMone="
                + awardMoney + ", takeCash=" + takeCash + ", freezeMoney="
                + freezeMoney + ", gender=" + gender + ", site=" + site
                + ", QQ=" + qq + ", postcode=" + postcode + ", phone=" + phone
                + ", end=" + endFlag + "]";
    }

    /** Token of the lottery login (its sessionId), sent with the user's requests. */
    public String accessToken;
}
