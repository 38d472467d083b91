package com.ralrolor.safelottery.base;

/**
 * 购买彩票请求监听器
 */
public interface LklBuyLotteryHelper$BuyLotteryResultListener
{

    /**
     * 彩票准备
     */
    void onStart();

    /**
     * 购买彩票失败回调
     */
    void onFailure(int errorCode, String msg);
}
