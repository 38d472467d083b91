package com.newland.me11.mtype.module.common.quickpass;

/**
 * 快速支付卡类型
 */
public enum QPCardType {
    /**A卡*/
    ACARD,
    /**B卡*/
    BCARD,
    /**M1*/
    M1CARD,
    /**任意卡*/
    ANYCARD,
    /**A+B卡*/
    ABCARD,
    /**A+M1卡*/
    AM1CARD,
    /**B+M1卡*/
    BM1CARD,
    /**A+B+M1卡*/
    ABM1CARD
}
