package com.fenvetix.platform.bean;

import com.fenvetix.platform.swiper.TerminalKey;

public class Session {
    public String sessionToken;
    public long lastActiveTime;
    public boolean loggedIn;
    /**
     * reset() clears this instance in place rather than replacing it.
     */
    public User user = new User();


    /**
     * 恢复默认状态
     */
    public final void reset() {
        loggedIn = false;
        // Terminal key state is cleared in the same step as the session fields.
        TerminalKey.clear();
        sessionToken = "";
        /*最后活动时间*/
        lastActiveTime = 0;

        // Fields go back to "" rather than null, matching User's initial values.
        user.mobile = "";
        user.workKey = "";
        user.userId = "";
        user.customerType = "";
        user.customerName = "";
        user.customerLevel = "";
        user.riskLevel = "";
        user.authFlag = false;
        user.noPwdFlag = false;
        user.noPwdAmount = 0;

        user.wallet.activated = false;
        user.wallet.balance = 0;
        user.wallet.availableBalance = 0;
        user.wallet.limitAmount = 0;
        user.wallet.cardNo = "";
        user.wallet.walletState = 0;
    }
}
