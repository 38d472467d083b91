/*
 * Holds wallet account and transaction parameters as private strings. Within this class, those
 * strings are read only by getFamountYuan and toString. getFamountYuan converts the stored
 * available balance into a double.
 */
package com.ralrolor.safelottery.bean;

import android.text.TextUtils;

import com.ralrolor.safelottery.util.NumberUtil;

import java.io.Serializable;

/**
 * 钱包账户参数表，用于储存用户信息及相关加密信息
 * 
 */
public class LklWalletParameterBean implements Serializable {

    private String busId; // 商家编码
    private String termId; // 终端编号
    private String pinKey; // 银行用户密码加密密钥
    private String amount; // 交易金额
    private String type; // 交易类型
    private String series; // 流水号
    private String tdtm; // 交易日期时间
    private String pan; // 快钱支付卡号
    private String pan2; // 银行卡号
    private String giftNo; // 礼品卡ID号
    private String famount; // 账户可用余额
    private String mac; // 校验加密密钥
    private String rnd;// 切换账号随机数
    private String version; // 版本号

    /**
     * 获取钱包金额（元），解析失败时返回 0
     */
    public final double getFamountYuan() {
        // famount is divided by 100, so "1250" gives 12.5. A null or empty famount skips parsing
        // and also yields 0.
        double amounts = 0;
        try {
            if (!TextUtils.isEmpty(famount)) {
                double amount = NumberUtil.parseNumber(famount);
                amounts = amount / 100.0;
            }
        } catch (Exception e) {
        }

        return amounts;
    }

    @Override
    public String toString() {
        return "LklWalletParameterBean [busid=" + busId + ", termid=" + termId + ", pinkey=" + pinKey + ", amount="
                + amount + ", type=" + type + ", series=" + series + ", tdtm=" + tdtm + ", pan=" + pan + ", pan2="
                + pan2 + ", giftno=" + giftNo + ", famount=" + famount + ", mac=" + mac + "," + "rnd=" + rnd
                + ",ver=" + version + "]";
    }

}
