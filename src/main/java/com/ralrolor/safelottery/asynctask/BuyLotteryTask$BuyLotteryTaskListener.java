package com.ralrolor.safelottery.asynctask;

/**
 * Callbacks of a lottery purchase request: it starts, or it fails with the server's code and message.
 */
public interface BuyLotteryTask$BuyLotteryTaskListener
{
    void onStart();

    void onFailure(int errorCode, String errorMsg);
}
