/*
 * Holds one login session: token, last activity time, logged-in flag and the user record. reset
 * returns all of it to a logged-out state in place, and also clears TerminalKey.
 */
package com.fenvetix.platform.bean;

import com.fenvetix.platform.swiper.TerminalKey;

public class Session {
    public String sessionToken;
    public long lastActiveTime;
    public boolean loggedIn;
    /**
     * Created with the session, so reset can write into it without a null check as long as nothing
     * assigns null here.
     */
    public User user = new User();


    /**
     * 恢复默认状态
     */
    public final void reset() {
        loggedIn = false;
        // Static call, so its effect is not limited to this Session instance.
        TerminalKey.clear();
        // reset writes "" here, while a new Session starts with null for this field.
        sessionToken = "";
        /*最后活动时间*/
        lastActiveTime = 0;

        // Fields go back to User's initial values: "" where it starts with "", null where it
        // starts with null.
        user.mobile = "";
        user.accessToken = null;
        user.refreshToken = null;
        user.workKey = "";
        user.macKey = "";
        user.pinKey = "";
        user.extraInfo = null;
        user.terminalId = "";
        user.extraData = "";
        user.lineNo = "";
        user.userId = "";
        user.customerType = "";
        user.customerName = "";
        user.customerLevel = "";
        user.riskLevel = "";
        user.authFlag = false;
        user.authState = null;
        user.walletFlag = false;
        user.deviceFlag = false;
        user.noPwdFlag = false;
        user.noPwdAmount = 0;
        user.questionFlag = false;
        user.trsPasswordFlag = false;
        user.questionId = "";
        user.questionContent = "";
        user.questionType = "";
        user.identifier = "";

        // Wallet fields are package-private, and reset reaches them because Session is in the same
        // bean package as User. The Wallet object is kept and zeroed rather than replaced.
        user.wallet.activated = false;
        user.wallet.balance = 0;
        user.wallet.availableBalance = 0;
        user.wallet.limitAmount = 0;
        user.wallet.cardNo = "";
        user.wallet.walletState = 0;
    }
}
